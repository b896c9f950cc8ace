package model;

/** One recorded video of an act: its preview picture and video file, under the server's base url. */
public class VideoItem {
    private final String baseUrl;
    private final String previewPath;
    private final String videoPath;

    public VideoItem(String baseUrl, String previewPath, String videoPath) {
        this.baseUrl = baseUrl;
        this.previewPath = previewPath;
        this.videoPath = videoPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
