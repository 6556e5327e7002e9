/*
 * A response bean whose list holds one ListDTO per feedback category. Each entry carries an id, a
 * MultiLangBean of localized names and an int effect.
 */
package com.dalbetix.model.protocol.feedback;

import com.dalbetix.data.multiLang.MultiLangBean;

import java.util.List;

/**
 * The feedback categories, each with its localized names.
 */
public class FeedbackCateRespModel {

    /**
     * Null until setList is called.
     */
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {
        /**
         * Integer rather than int, so an absent id reads as null, while effect defaults to 0.
         */
        private Integer id;
        private MultiLangBean multiLang;
        private int effect;

        public Integer getId() {
            return id;
        }

        public MultiLangBean getMultiLang() {
            return multiLang;
        }

        public int getEffect() {
            return effect;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setMultiLang(MultiLangBean multiLang) {
            this.multiLang = multiLang;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }
    }
}
