/*
 * Renders PdfRenderer pages into bitmaps and caches them in one process-wide instance. init
 * supplies the renderer and a fresh cache, and release drops both. getBitmap renders a missed page
 * on the calling thread, then starts a background preload of the pages around it and evicts pages
 * outside that window. Pages are opened only inside code synchronized on the instance, with an
 * isLoading flag, because PdfRenderer allows only one open page at a time.
 */
package com.dalbetix.b.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.mivira.framework.base.rx.SchedulersCompat;
import com.mivira.framework.utils.ScreenUtils;
import com.socks.library.KLog;

import rx.Observable;
import rx.Subscriber;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PdfBitmapLoader {

    private PdfBitmapLoader() {
    }

    private static PdfBitmapLoader instance;

    private PdfRenderer renderer;
    private Bitmap emptyBitmap = null;
    private SparseArray<Bitmap> bitmapCache;
    /**
     * Number of pages kept on each side of the requested page.
     */
    private int preloadRange = 5;
    private PdfRenderer.Page currentPage;
    /**
     * True while a page is being rendered; getBitmap polls it and preloadPages skips when it is
     * set.
     */
    private boolean isLoading = false;

    public static PdfBitmapLoader getInstance() {
        if (instance == null) {
            synchronized (PdfBitmapLoader.class) {
                if (instance == null) {
                    instance = new PdfBitmapLoader();
                }
            }
        }
        return instance;
    }

    private synchronized void loadPageRange(int position, int size, Context context, Subscriber subscriber) {
        isLoading = true;
        try {
        // The window is [position - 5, position + 5) clamped to [0, size]. With 20 pages, position
        // 2 keeps 0..6 and position 12 keeps 7..16; every cached page outside the window is
        // removed.
        final int start = position - preloadRange < 0 ? 0 : position - preloadRange;
        final int end = position + preloadRange > size ? size : position + preloadRange;

        for (int index = start; index < end; index++) {
            if (bitmapCache.get(index) == null) {
                PdfRenderer.Page page = renderer.openPage(index);
                Bitmap bitmap = renderPage(page, context);
                if (bitmapCache != null && bitmap != null) {
                    bitmapCache.put(index, bitmap);
                }
            }
        }

        if (bitmapCache != null) {
            if (start > 0) {
                for (int index = 0; index < start; index++) {
                    bitmapCache.remove(index);
                }
            }
            if (end < size) {
                for (int index = end; index < size; index++) {
                    bitmapCache.remove(index);
                }
            }
        }
        } finally {
            isLoading = false;
        }

    }

    private void preloadPages(int position, int size, Context context) {
        // A preload already running is not queued again; the next getBitmap call starts a fresh
        // one.
        if (isLoading) {
            return;
        }
        Observable.create(sub ->
                loadPageRange(position, size, context, sub)).
                compose(SchedulersCompat.jobExecutorTransformerOf()).
                subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KLog.b(e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Closes a page left open when a render stops between openPage and close.
     */
    public void closeCurrentPage() {
        if (currentPage != null) {
            try {
                currentPage.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        renderer = null;
        emptyBitmap = null;
        bitmapCache = null;
        isLoading = false;
    }

    public Bitmap getBitmap(int position, Context context) {
        // Before init, and for negative positions, the caller gets emptyBitmap.
        if (renderer == null || position < 0) {
            return emptyBitmap;
        }
        final int count = renderer.getPageCount();
        if (position > count) {
            return emptyBitmap;
        }
        if (bitmapCache.get(position) == null) {
            // Waits in 50 ms steps for a running preload, then checks the cache again inside the
            // lock, because the preload may already have rendered this page.
            while (isLoading) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            synchronized (this) {
            if (bitmapCache.get(position) == null) {
                isLoading = true;
                PdfRenderer.Page page = renderer.openPage(position);
                final Bitmap bitmap = renderPage(page, context);
                bitmapCache.put(position, bitmap);
                isLoading = false;
            }
            }
        }

        preloadPages(position, count, context);


        return bitmapCache.get(position);
    }

    public Bitmap renderPage(PdfRenderer.Page page, Context context) {
        currentPage = page;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // The base width is twice the screen width.
        int pageWidth = ScreenUtils.getScreenWidth() * 2;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        /**
         * scale the width up on screens below 560 dpi
         */
        if (density < 560) {
            // Multiplying before dividing keeps integer precision. For example, 1080 px at 420 dpi
            // gives 2160 * 560 / 420 = 2880, and a 612 x 792 page is then 792 / 612 * 2880 = 3727
            // pixels tall.
            pageWidth *= 560;
            pageWidth /= density;
        }
        int pageHeight = (int) ((float) page.getHeight() / page.getWidth() * pageWidth);
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, config);

        Canvas canvas = new Canvas(bitmap);
        // The white fill gives transparent areas of the page a white background.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // The page is closed right after rendering, which frees the renderer for the next
        // openPage.
        page.close();
        currentPage = null;
        return bitmap;
    }

    /**
     * Must be called before getBitmap; it replaces the cache, so bitmaps from a previous document
     * are dropped.
     */
    public void init(PdfRenderer renderer, Bitmap emptyBitmap) {
        this.renderer = renderer;
        this.emptyBitmap = emptyBitmap;
        bitmapCache = new SparseArray<>();
        isLoading = false;
    }

}
