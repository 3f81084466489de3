/*
 * Shows five video slots, one for each group id from 1 to 5, plus an entry that opens the
 * cached-video list. lazyLoad creates a VideoPresenter and asks it for videos using the stored
 * device code, the language type and the shop id. showVideos, the VideoView callback, places each
 * returned record in its slot by group id, replaces the record's name and remark with local
 * strings, and builds a matching list of DJmVideoItem. initData depends on initView having found
 * the layouts first; otherwise its setOnClickListener calls hit null. Tapping a slot opens the
 * player with that slot's record and the full list, or shows a toast when the group had no record.
 */
package com.dj.djmclient.ui.video.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindViews;

import app.util.LocaleUtils;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.dj.djmclient.base.BaseDjmFragment;
import com.dj.djmclient.ui.video.activity.DjmVideoActivity;
import com.dj.djmclient.ui.video.activity.DjmVideoCacheListActivity;
import com.dj.djmclient.ui.video.bean.DJmVideoItem;
import com.dj.djmclient.ui.video.bean.DjmVideoData;

import java.util.ArrayList;
import java.util.List;

import presenter.VideoPresenter;
import view.VideoView;

public class DjmVideoFragment extends BaseDjmFragment implements VideoView {

    /**
     * The order of ids fixes the list order: index 0 is the first id.
     */
    @BindViews({2131297747, 2131297735,
            2131297738, 2131297744, 2131297741})
    public List<ImageView> imageViews;

    @BindViews({2131297748, 2131297737,
            2131297740, 2131297746, 2131297743})
    public List<TextView> tvVideoNames;

    /**
     * This list holds four views, one fewer than the name and image lists, so its indices do not
     * run over all five slots.
     */
    @BindViews({2131297736, 2131297739,
            2131297745, 2131297742})
    public List<TextView> tvVideoRemark;

    private VideoPresenter presenter;

    /**
     * Each field stays null until showVideos finds a record for its group, and a null field makes
     * that slot's tap show a toast. If two records share a group, the later one wins.
     */
    private DjmVideoData video1Data;
    private DjmVideoData video2Data;
    private DjmVideoData video3Data;
    private DjmVideoData video4Data;
    private DjmVideoData video5Data;

    /**
     * The same list object the presenter passed in, so its records are edited in place.
     */
    private ArrayList<DjmVideoData> videoDataList;

    private RelativeLayout video1Layout;
    private RelativeLayout video2Layout;
    private RelativeLayout video3Layout;
    private RelativeLayout video4Layout;
    private RelativeLayout video5Layout;

    private TextView cacheEntry;

    /**
     * Rebuilt on each showVideos call, with five entries in group order 1 to 5.
     */
    private ArrayList<DJmVideoItem> videoItems;

    @Override
    public void lazyLoad() {
        presenter = new VideoPresenter(this);
        // The device code and shop id come from stored preferences, and the language type comes
        // from the current activity.
        presenter.loadVideos(PrefsStore.getString2("device_code"), LocaleUtils.getLanguageType(getActivity()), PrefsStore.getString2("shopid"));
    }

    @Override
    public void showVideos(List<DjmVideoData> videoData) {
        // A null list means the views are not bound, so the callback returns without changing any
        // state.
        if (null == tvVideoNames) {
            return;
        }
        if (null != videoData) {
            // The cast requires the presenter to pass an ArrayList; any other List type throws
            // here. As an ArrayList, the list goes into the intent as a Serializable extra.
            videoDataList = (ArrayList<DjmVideoData>) videoData;
            videoItems = new ArrayList<>();

            // Default entries for groups 1 to 5 with local names and remarks; each stays invalid
            // until a matching record is found.
            DJmVideoItem itemFree = new DJmVideoItem();
            itemFree.setVideoName(getString(2131820753));
            itemFree.setGroupId(1);

            DJmVideoItem itemPrime = new DJmVideoItem();
            itemPrime.setVideoName(getString(2131820717));
            itemPrime.setRemark(getString(2131820720));
            itemPrime.setGroupId(2);

            DJmVideoItem itemCore = new DJmVideoItem();
            itemCore.setVideoName(getString(2131820739));
            itemCore.setRemark(getString(2131820760));
            itemCore.setGroupId(3);

            DJmVideoItem itemExtreme = new DJmVideoItem();
            itemExtreme.setVideoName(getString(2131820734));
            itemExtreme.setRemark(getString(2131820756));
            itemExtreme.setGroupId(4);

            DJmVideoItem itemDbs = new DJmVideoItem();
            itemDbs.setVideoName(getString(2131820750));
            itemDbs.setRemark(getString(2131820716));
            itemDbs.setGroupId(5);

            videoItems.add(itemFree);
            videoItems.add(itemPrime);
            videoItems.add(itemCore);
            videoItems.add(itemExtreme);
            videoItems.add(itemDbs);

            // Example: records with groupid 3 and 1 fill video3Data and video1Data and mark
            // itemCore and itemFree valid, while groups 2, 4 and 5 stay null and their taps show a
            // toast.
            for (int i = 0; i < videoDataList.size(); i++) {
                int groupId = videoData.get(i).getGroupid();
                switch (groupId) {
                    case 1:
                        video1Data = videoData.get(i);
                        video1Data.setVideoname(getString(2131820753));
                        // This call and the one above change the same object, because
                        // videoDataList is videoData.
                        videoDataList.get(i).setVideoname(getString(2131820753));
                        // Group 1 gets an empty remark, while the other groups get a local remark
                        // string.
                        videoDataList.get(i).setRemark("");
                        video1Data.setRemark("");

                        itemFree.setGroupId(videoData.get(i).getGroupid());
                        itemFree.setVideoUrl(videoData.get(i).getDelink());
                        // Reads the remark after it was replaced above, so itemFree gets an empty
                        // string and the other items get their local remark strings.
                        itemFree.setRemark(videoData.get(i).getRemark());
                        itemFree.setValid(true);
                        break;
                    case 2:
                        video2Data = videoData.get(i);
                        video2Data.setVideoname(getString(2131820717));
                        video2Data.setRemark(getString(2131820720));
                        videoDataList.get(i).setVideoname(getString(2131820717));
                        videoDataList.get(i).setRemark(getString(2131820720));

                        itemPrime.setGroupId(videoData.get(i).getGroupid());
                        itemPrime.setVideoUrl(videoData.get(i).getDelink());
                        itemPrime.setRemark(videoData.get(i).getRemark());
                        itemPrime.setValid(true);
                        break;
                    case 3:
                        video3Data = videoData.get(i);
                        video3Data.setVideoname(getString(2131820739));
                        video3Data.setRemark(getString(2131820760));
                        videoDataList.get(i).setVideoname(getString(2131820739));
                        videoDataList.get(i).setRemark(getString(2131820760));

                        itemCore.setGroupId(videoData.get(i).getGroupid());
                        itemCore.setVideoUrl(videoData.get(i).getDelink());
                        itemCore.setRemark(videoData.get(i).getRemark());
                        itemCore.setValid(true);
                        break;
                    case 4:
                        video4Data = videoData.get(i);
                        video4Data.setVideoname(getString(2131820734));
                        video4Data.setRemark(getString(2131820756));
                        videoDataList.get(i).setVideoname(getString(2131820734));
                        videoDataList.get(i).setRemark(getString(2131820756));

                        itemExtreme.setGroupId(videoData.get(i).getGroupid());
                        itemExtreme.setVideoUrl(videoData.get(i).getDelink());
                        itemExtreme.setRemark(videoData.get(i).getRemark());
                        itemExtreme.setValid(true);
                        break;
                    case 5:
                        video5Data = videoData.get(i);
                        video5Data.setVideoname(getString(2131820750));
                        video5Data.setRemark(getString(2131820716));
                        videoDataList.get(i).setVideoname(getString(2131820750));
                        videoDataList.get(i).setRemark(getString(2131820716));

                        itemDbs.setGroupId(videoData.get(i).getGroupid());
                        itemDbs.setVideoUrl(videoData.get(i).getDelink());
                        itemDbs.setRemark(videoData.get(i).getRemark());
                        itemDbs.setValid(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131493015;
    }

    @Override
    public void initData() {
        super.initData();
        // Opens the cached-video list with no extras.
        cacheEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DjmVideoCacheListActivity.class);
                startActivity(intent);
            }
        });
        video1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null record means the server returned nothing for group 1 on the last load, or
                // no load has finished yet.
                if (null != video1Data) {
                    Intent intent = new Intent(getContext(), DjmVideoActivity.class);
                    // Both extras are sent as Serializable: this slot's record, plus the full
                    // list, which includes the other groups' records.
                    intent.putExtra("videoData", video1Data);
                    intent.putExtra("videoDatas", videoDataList);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820594));
                }
            }
        });
        video2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != video2Data) {
                    Intent intent = new Intent(getContext(), DjmVideoActivity.class);
                    intent.putExtra("videoData", video2Data);
                    intent.putExtra("videoDatas", videoDataList);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820594));
                }
            }
        });
        video3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != video3Data) {
                    Intent intent = new Intent(getContext(), DjmVideoActivity.class);
                    intent.putExtra("videoData", video3Data);
                    intent.putExtra("videoDatas", videoDataList);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820594));
                }
            }
        });
        video4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != video4Data) {
                    Intent intent = new Intent(getContext(), DjmVideoActivity.class);
                    intent.putExtra("videoData", video4Data);
                    intent.putExtra("videoDatas", videoDataList);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820594));
                }
            }
        });
        video5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != video5Data) {
                    Intent intent = new Intent(getContext(), DjmVideoActivity.class);
                    intent.putExtra("videoData", video5Data);
                    intent.putExtra("videoDatas", videoDataList);
                    startActivity(intent);
                } else {
                    ToastUtil.showToastFresh(getActivity(), getString(2131820594));
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // findViewById returns null for an id missing from the root view, and initData would then
        // fail when it sets a listener.
        cacheEntry = getRootView().findViewById(2131297769);
        video1Layout = getRootView().findViewById(2131297761);
        video2Layout = getRootView().findViewById(2131297757);
        video3Layout = getRootView().findViewById(2131297758);
        video4Layout = getRootView().findViewById(2131297760);
        video5Layout = getRootView().findViewById(2131297759);
    }
}
