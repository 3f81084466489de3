/*
 * A single callback that takes the video entries for the video screen.
 */
package view;

import com.dj.djmclient.ui.video.bean.DjmVideoData;

import java.util.List;

/**
 * 视频页: receives the device's videos (an ArrayList).
 */
public interface VideoView {
    void showVideos(List<DjmVideoData> videoData);
}
