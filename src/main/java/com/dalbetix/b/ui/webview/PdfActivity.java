/*
 * Downloads a PDF and shows its pages as a vertical list of rendered images, on Lollipop and later
 * where PdfRenderer exists. initViews2 reads the url and title from the intent or the saved state,
 * setupViews wires the RecyclerView to pageNumbers, and loadDocument starts the download on a
 * background scheduler. While the download runs, a bus subscription feeds its progress to the bar.
 * When the file arrives, loadPdf opens it with PdfRenderer, fills pageNumbers with page indexes
 * and hands the renderer to the shared PdfBitmapLoader, which the adapter asks for each page
 * bitmap. onDestroy cancels the subscriptions, closes the renderer and releases the loader.
 */
package com.dalbetix.b.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.navigation.ui.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dalbetix.b.AwesomeSubscriber;
import com.dalbetix.b.ui.base.MBaseActivity2;
import com.dalbetix.b.utils.imageViewer.ImageViewer;
import com.dalbetix.b.utils.imageViewer.loader.PdfImageLoader;
import com.dalbetix.event.DownloadProgressEvent;
import com.dalbetix.manager.WebViewManager;
import com.dalbetix.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivira.framework.base.rx.RxBus;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ScreenUtils;
import com.mivira.framework.widget.LinearDivider;
import com.mivira.framework.widget.TitleLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PdfActivity extends MBaseActivity2 {
    /**
     * These three views are assigned by PdfActivity_ViewBinding.
     */
    @BindView((R.id.container))
    ViewGroup container;
    @BindView((R.id.progressBar))
    ProgressBar progressBar;
    @BindView((R.id.rv))
    RecyclerView rv;

    private MyAdapter adapter;

    /**
     * Filled from the intent extras or, after recreation, from the saved instance state under the
     * same keys.
     */
    String url, title;
    TitleLayout titleLayout3;

    /**
     * Holds page indexes 0..pageCount-1; the adapter is built from this same list, so loadPdf
     * refills it and onSuccess then notifies the adapter.
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    private PdfRenderer pdfRenderer;
    private Subscription loadSubscription;
    private Subscription downloadSubscription;
    /**
     * Both load subscriptions are also kept here so that onDestroy can cancel whichever one is
     * still running.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    private void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_TITLE", title);
        return intent;
    }

    private void setupViews() {
        titleLayout3 = getTitleLayout();
        if (title != null) {
            titleLayout3.setTitle(title);
        }
        titleLayout3.setLeftImageDefault(R.drawable.ic_back, this::onCloseClicked);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(true);

        rv.addItemDecoration(new LinearDivider(getResources().getDimensionPixelOffset(R.dimen.dp_0_5),
                ContextCompat.getColor(this, R.color.div), rv));
        adapter = new MyAdapter(pageNumbers);
        rv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void showLoading() {
        setLoadingVisibility(View.VISIBLE);
        setLoadProgress(0);
    }

    private void hideLoading() {
        setLoadingVisibility(View.GONE);

        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Only taps on a page image open the full-screen viewer, which starts at the tapped page and
     * loads pages through PdfImageLoader.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv) {
            ImageViewer.ofList(pageNumbers).setPosition(position).setShowIndicator(true).setImageLoader(new PdfImageLoader()).setTheme(R.style.ImageViewerTheme).setOrientation(1).start(this, view);
        }

    }

    /**
     * Binds one page index per row. The bitmap comes from the shared PdfBitmapLoader, which
     * renders a missed page on the calling thread, so binding a row can wait on rendering.
     */
    public static class MyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public MyAdapter(@Nullable List<Integer> list) {
            super(R.layout.item_pdf_page, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer pageNumber) {
            Bitmap bitmap = PdfBitmapLoader.getInstance().getBitmap(pageNumber, mContext);
            helper.setImageBitmap(R.id.iv, bitmap);
            ImageView imageView = helper.getView(R.id.iv);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            helper.addOnClickListener(R.id.iv);
            // Without a bitmap the row keeps its layout size. For example, a 2000 x 2828 bitmap on
            // a 1080-wide screen gives 2828 / 2000 * 1080 = 1527 pixels tall, keeping the page's
            // aspect ratio at full screen width.
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                lp.width = ScreenUtils.getScreenWidth();
                lp.height = (int) (((float) height / width) * lp.width);
                imageView.setLayoutParams(lp);
            }

        }
    }

    private void loadPdf(File file) {
        // The list is cleared first so a second load does not append to the old pages; if opening
        // the file fails, the list stays empty and no pages are shown.
        pageNumbers.clear();
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // PdfRenderer takes ownership of the descriptor and closes it when the renderer is
            // closed in onDestroy.
            pdfRenderer = new PdfRenderer(fileDescriptor);
            final int pageCount = pdfRenderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                pageNumbers.add(i);

            }
            // Passing null as the empty bitmap makes getBitmap return null for pages it will not
            // render.
            PdfBitmapLoader.getInstance().init(pdfRenderer, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setLoadProgress(int newProgress) {
        if (progressBar == null) {
            return;
        }
        // Same 4..100 mapping as the web viewer: 0 gives 4 and 25 gives 28.
        int start = (int) (4 + (((float) newProgress) / 100) * 96);
        progressBar.setProgress(start);
    }

    private void setLoadingVisibility(int visibility) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(visibility);
    }

    private void unsubscribeAll() {
        if (subscriptions == null && subscriptions.isEmpty()) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public void loadDocument(String baseName) {
        // fetchPdf runs on the job executor scheduler. Subscribing shows the bar at its start
        // value; unsubscribing, which onFinished triggers, hides the bar and cancels the progress
        // subscription.
        loadSubscription = WebViewManager.getInstance().fetchPdf(baseName)
                .compose(SchedulersCompat.jobExecutorTransformerOf())
                .doOnSubscribe(this::showLoading)
                .doOnUnsubscribe(this::hideLoading)
                .subscribe(new AwesomeSubscriber<File>() {
                    @Override
                    public void onFinished() {
                        unsubscribe();
                    }

                    @Override
                    public void onSuccess(File bo) {
                        if (bo == null) {
                            return;
                        }
                        loadPdf(bo);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
        // Progress events arrive on the shared RxBus, and data is cast to Integer, so a publisher
        // must post an Integer percentage.
        downloadSubscription = RxBus.getInstance().toObservable(DownloadProgressEvent.class)
                .subscribe(new AwesomeSubscriber<DownloadProgressEvent>() {
                    @Override
                    public void onSuccess(DownloadProgressEvent bo) {
                        if (bo == null || bo.data == null) {
                            return;
                        }
                        setLoadProgress((Integer) bo.data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
        addSubscription(loadSubscription);
        addSubscription(downloadSubscription);
    }

    @Override
    protected void initViews2(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pdf);
        // Values already in the fields win; intent extras come next, and the saved state only
        // fills what is still empty.
        if (StringUtil.isEmptyOrNull(url)) {
            url = getIntent().getStringExtra("EXTRA_URL");
        }
        if (StringUtil.isEmptyOrNull(title)) {
            title = getIntent().getStringExtra("EXTRA_TITLE");
        }
        if (TextUtils.isEmpty(url) && savedInstanceState != null) {
            url = savedInstanceState.getString("EXTRA_URL");
        }
        if (TextUtils.isEmpty(title) && savedInstanceState != null) {
            title = savedInstanceState.getString("EXTRA_TITLE");
        }
        // With no url there is nothing to download, so the activity asks to close.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        setupViews();
        loadDocument(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscriptions are cancelled before the renderer is touched; closeCurrentPage runs
        // first so that no page is left open when the renderer closes.
        unsubscribeAll();
        if (pdfRenderer != null) {
            PdfBitmapLoader.getInstance().closeCurrentPage();
            try {
                pdfRenderer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The loader is a process-wide singleton that outlives this activity; release drops its
        // renderer and cache, and the next document starts again from init.
        PdfBitmapLoader.getInstance().release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the intent extras, so initViews2 can read either source the same
        // way.
        outState.putString("EXTRA_URL", url);
        outState.putString("EXTRA_TITLE", title);
    }
}
