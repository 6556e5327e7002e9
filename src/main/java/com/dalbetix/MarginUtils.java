/*
 * Shrinks margins so that a lower reference view no longer sits on top of an upper one. The
 * schedule methods post a task on the first non-null view they find. That task measures how far
 * the lower view's top reaches at or above the upper view's bottom and adds fixed padding. It
 * spends that amount on bottom margins first and top margins second. Each consume helper returns
 * what it could not cover, so callers chain them until the remainder is 0.
 */
package com.dalbetix;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

public class MarginUtils
{
	/**
	 * Padding added to every measured overlap, so views that merely touch (top equal to bottom)
	 * still request 10 px.
	 */
	private static final int SCROLL_OFFSET_EXTRA_PX = 10;


	/**
	 * 检测 viewA 的底部与 viewB 的顶部是否重叠。
	 * 若重叠，优先收缩 viewD 的底部外边距，仍不足时再收缩 viewC 的顶部外边距。
	 *
	 * @param viewA 参考的上方视图 (例如按钮)
	 * @param viewB 参考的下方视图 (例如输入框)
	 * @param viewC 需要被调整顶部外边距的视图 (例如标签)
	 * @param viewD 需要被调整底边外边距的视图
	 */
	private static void adjustBottomOverlap(View viewA, View viewB, @Nullable View viewC,@Nullable View viewD)
	{
		int maxAdjustColumnMarginPxValue = 0;
		boolean needsAdjust = false;

			if (viewA != null && viewB != null)
			{
				// getTop and getBottom are positions inside each view's parent; with the upper
				// bottom at 300 and the lower top at 290 the amount becomes 300 - 290 + 10 = 20.
				int bottomEdge = viewB.getTop();
				int topEdge = viewA.getBottom();
				if (bottomEdge <= topEdge)
				{
					needsAdjust = true;
					maxAdjustColumnMarginPxValue = topEdge - bottomEdge + SCROLL_OFFSET_EXTRA_PX;
				}
			}


		if (needsAdjust)
		{
			//优先调整底边
			if (viewD != null)
			{
					// Whatever viewD's bottom margin cannot cover is passed on to viewC's top
					// margin; with viewD's margin at 8 and a need of 20, viewD drops to 0 and 12
					// remains for viewC.
					maxAdjustColumnMarginPxValue = consumeBottomMargin(viewD, maxAdjustColumnMarginPxValue);
					if (maxAdjustColumnMarginPxValue>0&&viewC!=null)
					{
						consumeTopMargin(viewC,maxAdjustColumnMarginPxValue);
					}
			}
			else if (viewC != null)
			{
				consumeTopMargin(viewC,maxAdjustColumnMarginPxValue);
			}
		}

	}

	/**
	 * 在视图布局完成后执行 adjustBottomOverlap。
	 */
	public static void scheduleBottomOverlapAdjust(View viewA, View viewB, @Nullable View viewC, @Nullable View viewD){

		 // Picks the view whose queue carries the task, preferring viewD, then viewB, viewA and
		 // viewC; when all four are null nothing is scheduled.
		 View _tagView = viewD != null ? viewD : (viewB != null ? viewB : (viewA != null ? viewA : viewC));
		if (_tagView != null)
		{
			// Posting defers the check to a later main-thread message, so positions are read then
			// rather than at call time.
			_tagView.post(() -> {
				runBottomOverlapAdjust(viewA, viewB, viewC, viewD);
			});
		}
	}

	/**
	 * 在视图布局完成后执行 adjustListOverlap。
	 */
	public static void scheduleListOverlapAdjust(View viewA, @Nullable View viewB, @Nullable List<View> viewList, @Nullable List<View> viewList2)
	{
		// Same preference as the single-view version: first of viewList2, then viewB, viewA, then
		// first of viewList, with empty lists treated as absent.
		View _tagView = viewList2 != null &&viewList2.size()>0? viewList2.get(0) : (viewB != null ? viewB : (viewA != null ? viewA :( viewList!=null &&viewList.size()>0?viewList.get(0):null)));
		if (_tagView != null)
		{
			_tagView.post(() -> {
				runListOverlapAdjust(viewA, viewB, viewList, viewList2);
			});
		}
	}

	/**
	 * 检测并调整外边距以解决布局重叠问题。
	 *
	 * @param viewA 参考的上方视图 (例如按钮)
	 * @param viewB 参考的下方视图 (例如输入框)
	 * @param viewList 需要被调整【顶部】外边距的【视图列表】
	 * @param viewList2 优先被调整【底部】外边距的【视图列表】
	 */
	private static void adjustListOverlap(View viewA, View viewB, List<View> viewList, final List<View> viewList2)
	{

		int MaxAdjustMarginPxValue = 0;
		boolean needsAdjust = false;

        if (viewA != null && viewB != null)
        {
            int tBottomEdge = viewB.getTop();
            int tTopEdge = viewA.getBottom();
            if (tBottomEdge <= tTopEdge)
            {
                needsAdjust = true;
                MaxAdjustMarginPxValue = tTopEdge - tBottomEdge + SCROLL_OFFSET_EXTRA_PX;
            }
        }


		if (needsAdjust)
		{
			// An empty viewList2 counts like null and sends the whole amount to viewList's top
			// margins.
			if (viewList2!=null&&viewList2.size()>0)
			{

				  // 先依次消耗 viewList2 中各视图的底部外边距
					for(int index=0;index<viewList2.size()&&MaxAdjustMarginPxValue>0;index++)
					{
						// Each call returns the remainder, and the loop condition stops at the
						// first view that brings it to 0.
						MaxAdjustMarginPxValue=consumeBottomMargin(viewList2.get(index),MaxAdjustMarginPxValue);
					}
					// 仍不足时再依次消耗 viewList 中各视图的顶部外边距
					if(MaxAdjustMarginPxValue > 0 && viewList!=null &&viewList.size()>0){
						for(int index=0;index<viewList.size()&&MaxAdjustMarginPxValue>0;index++)
						{
							MaxAdjustMarginPxValue=consumeTopMargin(viewList.get(index),MaxAdjustMarginPxValue);
						}
					}

			}
			else if (viewList!=null &&viewList.size()>0)
			{
				// 依次消耗 viewList 中各视图的顶部外边距
				for(int index=0;index<viewList.size()&&MaxAdjustMarginPxValue>0;index++)
				{
					MaxAdjustMarginPxValue=consumeTopMargin(viewList.get(index),MaxAdjustMarginPxValue);
				}
			}
		}

	}

	//region 重要函数
	/**
	 * 计算收缩外边距后的新值
	 */
	private static int computeMarginReduction(int currentMargin, int totalReduction)
	{
		// 第一级：收缩到 1/2
		int newMargin = currentMargin / 2;
		// Trace with a margin of 40: a need of 15 keeps half, 20; a need of 25 drops to a quarter,
		// 10, since 3 * 10 = 30 covers it; a need of 35 leaves 40 - 35 = 5.
		if (newMargin < totalReduction)
		{
			// 第二级：收缩到 1/4
			newMargin = currentMargin / 4;
			if (newMargin * 3 < totalReduction)
			{
				// 第三级：只扣除所需的量
				newMargin = currentMargin - totalReduction;
			}
		}
		return newMargin;
	}
	//endregion


	// 消耗底部外边距
	private static int consumeBottomMargin(View targetView, int amountToConsume)
	{
		if (amountToConsume <= 0) return 0;

		ViewGroup.LayoutParams rawParams = targetView.getLayoutParams();
		if (!(rawParams instanceof ViewGroup.MarginLayoutParams))
		{
			return amountToConsume; // 无法调整，直接返回剩余量
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rawParams;

		int currentMargin = params.bottomMargin;

		// A margin that covers the need may lose more than asked, since it is halved or quartered,
		// yet 0 is returned and callers stop.
		if (currentMargin >= amountToConsume)
		{
			// 当前外边距足够消耗
			params.bottomMargin = computeMarginReduction(currentMargin, amountToConsume);
			// Setting the edited params back makes the view request a new layout with the changed
			// margin.
			targetView.setLayoutParams(params);
			return 0; // 已完全抵消，无需再调整
		}
		else
		{
			// 当前外边距不足以消耗，消耗所有并返回剩余未消耗量
			params.bottomMargin = 0;
			targetView.setLayoutParams(params);
			// A margin of 8 against a need of 20 is zeroed and 12 is returned.
			return amountToConsume - currentMargin;
		}
	}


	/**
	 * Mirrors consumeBottomMargin on topMargin, with the same contract: 0 when covered, the unmet
	 * amount otherwise, the full amount for views without margin params.
	 */
	private static int consumeTopMargin(View targetView, int amountToConsume)
	{
		if (amountToConsume <= 0) return 0;

		ViewGroup.LayoutParams rawParams = targetView.getLayoutParams();
		if (!(rawParams instanceof ViewGroup.MarginLayoutParams))
		{
			return amountToConsume; // 无法调整，直接返回剩余量
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rawParams;

		int currentMargin = params.topMargin;

		if (currentMargin >= amountToConsume)
		{
			// 当前外边距足够消耗
			params.topMargin = computeMarginReduction(currentMargin, amountToConsume);
			targetView.setLayoutParams(params);
			return 0; // 已完全抵消，无需再调整
		}
		else
		{
			// 当前外边距不足以消耗，消耗所有并返回剩余未消耗量
			params.topMargin = 0;
			targetView.setLayoutParams(params);
			return amountToConsume - currentMargin;
		}
	}



	private static void runListOverlapAdjust(View viewA, View viewB,@Nullable List viewList,@Nullable List viewList2)
	{
		adjustListOverlap(viewA,viewB,viewList,viewList2);
	}

	private static void runBottomOverlapAdjust(View viewA, View viewB,@Nullable View viewC,@Nullable View viewD)
	{
		adjustBottomOverlap(viewA,viewB,viewC,viewD);
	}



}
