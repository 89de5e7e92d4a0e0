package com.melvavel.im.chat.adapter;

/**
 * Choices of the translation settings.
 */
public class TranslateModifyRvAdapter {

    /** A channel or language: its code and shown name. */
    public static class ModifyVO {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
