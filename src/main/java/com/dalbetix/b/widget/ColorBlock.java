/*
 * Lays out a color array as a grid of filled cells and reports a tap on one cell to a listener.
 * onMeasure derives the cell size and side margins, and loadColors derives the row count; onDraw
 * and indexAt both read these cached values, so the hit test matches what is drawn. A tap is
 * reported only when the release lands on the same cell as the press. setColors swaps the array
 * and column count and asks for a new layout.
 */
package com.dalbetix.b.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalbetix.b.R;

public class ColorBlock extends View {
	private Paint paint;
	private RectF cellRect;
	private OnColorBlockSelectListener selectListener;

	/**
	 * Read in row-major order: a cell's index is row * columnCount + col.
	 */
	private int[] colors;
	private int rowCount = 0;
	/** 列数 */
	private int columnCount = 8;
	/** 控制每列单元格是否为正方形. (横向和纵向的间距保持相等). */
	private boolean squareCells;

	/**
	 * Side margins that centre a grid of fewer than 8 columns; onMeasure sets them.
	 */
	private int gridLeft;
	private int gridTop;
	private int gridRight;
	private int gridBottom;
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Index of the cell under the current press, or -1 when there is no press or the finger has
	 * left its cell.
	 */
	private int selectedIndex = -1;

	public ColorBlock(Context context) {
		this(context, null);
	}


	public ColorBlock(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorBlock(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		try {
			readAttributes(context, attrs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int indexAt(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Touches in the padding or the side margins fall outside the grid.
		if (x < paddingLeft + gridLeft || x > getMeasuredWidth() - paddingRight - gridRight
				|| y < paddingTop + gridTop || y > getMeasuredHeight() - paddingBottom - gridBottom) {
			return -1;
		}

		// Integer division by the cell size picks the cell; for example, with 50 px cells and no
		// padding or margins, x = 120 falls in column 2.
		int column = (int) (event.getX() - getPaddingLeft() - gridLeft) / cellWidth;
		int row = (int) (event.getY() - getPaddingTop() - gridTop) / cellHeight;
		int clickIndex = row * columnCount + column;

		// The last row may be only partly filled, so a position past the end of the array counts
		// as empty.
		if (clickIndex > colors.length - 1) {
			return -1;
		}
		return clickIndex;
	}

	private void readAttributes(Context context, AttributeSet attrs) throws Exception {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		if (columnCount <= 0) {
			throw new Exception("column 不能小于1");
		}

		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorBlock, 0, 0);
		squareCells = attributes.getBoolean(R.styleable.ColorBlock_squareCells, false);
		loadColors(attributes.getResourceId(R.styleable.ColorBlock_blockColors, 0));
	}

	private void loadColors(int colorId) {
		if (colorId > 0) {
			colors = getResources().getIntArray(colorId);
		}
		// Integer ceiling of colors over columns: 10 colors in 8 columns give 9 / 8 + 1 = 2 rows.
		rowCount = (colors.length - 1) / columnCount + 1;
	}


	/**
	 * 精确宽
	 * @param defaultW px
	 * @param widthMeasureSpec measure spec
	 * @return width
	 */
	private int resolveWidth(int defaultW /*px*/, int widthMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int width;
		// Both wrap_content and fixed or match sizes take the full offered width; only an
		// unspecified spec falls back to the default.
		if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else {
			width = defaultW;
		}

		return width;
	}

	/**
	 * 精确高
	 * @param defaultH 默认高
	 * @param width 宽
	 * @param heightMeasureSpec measure spec
	 * @return height
	 */
	private int resolveHeight(int defaultH /*px*/, int width, int heightMeasureSpec) {
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int height;
		if (heightSpecMode == MeasureSpec.AT_MOST) {
			// MeasureSpec.AT_MOST ：wrap_content
			height = cellWidth * rowCount + paddingTop + paddingBottom + gridTop + gridBottom;
		} else if (heightSpecMode == MeasureSpec.EXACTLY) {
			// MeasureSpec.EXACTLY ：match_parent/固定尺寸
			height = heightSpecSize;
		} else {
			// MeasureSpec.UNSPECIFIED ：unlimited 未限制 可自定义尺寸
			height = defaultH;
		}

		return height;
	}

	/**
	 * @param colorsId values
	 * @param column 列数
	 */
	public void setColors(int colorsId, int column) {
		// Set before loadColors so that rowCount is computed for the new column count.
		this.columnCount = column;
		loadColors(colorsId);

		// The row count and cell sizes may change, so the view is measured again as well as
		// redrawn.
		requestLayout();
		invalidate();
	}

	/**
	 * @param canvas 画布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				// Stops at the first index past the array, leaving the rest of a partial last row
				// blank.
				if (row * columnCount + col >= colors.length) {
					break;
				}
				int color = colors[row * columnCount + col];
				paint.setColor(color);
				// Created once and reused for every cell and every frame.
				if (cellRect == null) {
					cellRect = new RectF();
				}
				//Draw a solid color for each cell
				cellRect.left = paddingLeft + gridLeft + cellWidth * col;
				cellRect.top = paddingTop + gridTop + cellHeight * row;
				cellRect.right = cellRect.left + cellWidth;
				cellRect.bottom = cellRect.top + cellHeight;

				canvas.drawRect(cellRect, paint);

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is cached here for later use by onDraw and indexAt.
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		int defaultW = 300;
		int width = resolveWidth(defaultW, widthMeasureSpec);
		int w = width - paddingLeft - paddingRight;
		// With fewer than 8 columns, cells keep the width of an 8-column grid and the grid is
		// centred: with 400 px inner width and 4 columns, cellWidth is 50 and each margin is 50 *
		// 4 / 2 = 100.
		if (columnCount < 8) {
			cellWidth = (int) (w / 8F);
			gridLeft = gridRight = (int) ((cellWidth * (8 - columnCount)) / 2F);
		} else {
			cellWidth = (int) ((float) w / columnCount);
			gridLeft = gridRight = 0;
		}


		int defaultH = 120;
		int height = resolveHeight(defaultH, width, heightMeasureSpec);
		// Each row gets an equal share of the inner height; the integer cast can leave a few
		// pixels unused at the bottom.
		cellHeight = (int) ((float) (height - paddingTop - paddingBottom) / rowCount);

		// Square cells take the smaller side, and the measured size shrinks to fit the grid
		// exactly, so the view can end up smaller than offered.
		if (squareCells) {
			int minDim = Math.min(cellWidth, cellHeight);
			cellWidth = minDim;
			cellHeight = minDim;
			width = cellWidth * columnCount + paddingLeft + paddingRight + gridLeft + gridRight;
			height = cellWidth * rowCount + paddingTop + paddingBottom + gridTop + gridBottom;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Returning true on the press keeps the rest of the gesture coming to this view.
				selectedIndex = indexAt(event);
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				// 禁止跨区域滑动
				if (indexAt(event) != selectedIndex) {
					selectedIndex = -1;
				}
				return true;
			}
			case MotionEvent.ACTION_CANCEL: {
				selectedIndex = -1;
				return true;
			}
			case MotionEvent.ACTION_UP: {
				int checkIndex = indexAt(event);
				// Fires only when the release lands on the same valid cell that was pressed.
				if (checkIndex != -1 && checkIndex == selectedIndex && selectListener != null) {
					selectListener.onColorSelected(checkIndex, colors[checkIndex]);
				}
				selectedIndex = -1;
				return true;
			}
			default:
				return super.onTouchEvent(event);
		}
	}

	/************************/
	/**
	 * 方法暴露
	 */
	/************************/
	public void setColorsRes(int colorIds){
		// Keeps the current column count.
		setColors(colorIds, columnCount);
	}

	public void setOnColorSelectListener(OnColorBlockSelectListener listener) {
		selectListener = listener;
	}

    /**
     * Receives the index of the tapped cell and its color value from the array.
     */
    public interface OnColorBlockSelectListener {
        /**
         * 选中回调
         * @param index 选中色块索引
         * @param color 选中色块
         */
        void onColorSelected(int index, int color);
    }
}
