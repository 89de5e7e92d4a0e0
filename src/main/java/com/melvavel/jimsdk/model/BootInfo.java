package com.melvavel.jimsdk.model;

/**
 * Settings the server hands the app at start.
 */
public class BootInfo {

    private ConfigInfo configInfo;

    public BootInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static class ConfigInfo {
        /** 1 shows the voice and video call menus. */
        private int enableAudioAndVideoCalls;
        /** How long after sending a message may be recalled; 0 never. */
        private long messageRecallTimeMilli;

        public ConfigInfo(int enableAudioAndVideoCalls, long messageRecallTimeMilli) {
            this.enableAudioAndVideoCalls = enableAudioAndVideoCalls;
            this.messageRecallTimeMilli = messageRecallTimeMilli;
        }

        public int getEnableAudioAndVideoCalls() {
            return enableAudioAndVideoCalls;
        }

        public long getMessageRecallTimeMilli() {
            return messageRecallTimeMilli;
        }
    }
}
