// Stand-in for the Aliyun VOD player SDK's AliyunLocalSource: the play source given as a URL or file path,
// made with AliyunLocalSourceBuilder. No title is given with it here, so getTitle is null.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {

    private final String source;

    private AliyunLocalSource(AliyunLocalSourceBuilder builder) {
        this.source = builder.source;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return null;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public AliyunLocalSourceBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(this);
        }
    }
}
