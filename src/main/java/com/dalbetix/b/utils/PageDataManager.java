/*
 * One process-wide instance that holds a page's data object and page number, so screens can pass
 * them through it.
 */
package com.dalbetix.b.utils;

public class PageDataManager {
    private Object pageData;
    private Integer pageNumber;

    private PageDataManager() {
    }

    /**
     * The nested holder creates the instance on the first getInstance call, and JVM class
     * initialisation runs that creation only once.
     */
    private static class Holder {
        private static PageDataManager instance = new PageDataManager();
    }

    public static PageDataManager getInstance() {
        return PageDataManager.Holder.instance;
    }

    public void clear() {
        this.pageData = null;
        this.pageNumber = null;
    }

    public Object getPageData() {
        return pageData;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageData(Object pageData) {
        this.pageData = pageData;
    }

    @Override
    public String toString() {
        return "PageDataManager{" +
                "pageData=" + pageData +
                '}';
    }
}
