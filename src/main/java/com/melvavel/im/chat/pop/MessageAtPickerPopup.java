package com.melvavel.im.chat.pop;

/**
 * Picks a group member to mention; a one-to-one chat has only its members' entries.
 */
public class MessageAtPickerPopup {

    public static class AtPickerVO {
        private final String userId;
        private final String nickname;

        public AtPickerVO(String userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
