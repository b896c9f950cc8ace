package app.domain.service;

import java.util.List;

import model.VideoItem;

/** Receives the videos of an act that VideoSearchTask loaded. */
public interface VideoListCallback {
    void onVideosLoaded(List<VideoItem> videoItems);
}
