// Stand-in for the ValreRex video authorization SDK's PlayExtResponse: the play URLs of an authorization
// answer (the stand-in SDK gives none, see ValreRexCoreSdk).
package cn.valrerex.sdk.service.auth.bean;

public class PlayExtResponse {

    private String playUrl;
    private String playUrl4Trial;

    public PlayExtResponse(String playUrl, String playUrl4Trial) {
        this.playUrl = playUrl;
        this.playUrl4Trial = playUrl4Trial;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlayUrl4Trial() {
        return playUrl4Trial;
    }
}
