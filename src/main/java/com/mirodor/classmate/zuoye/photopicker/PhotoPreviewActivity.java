/*
 * Full-screen pager over the photo paths passed in, with the title showing the current position.
 * Everything is set up in initView. The adapter creates one Glide-loaded ImageView per page and
 * removes it when the pager destroys that page, and a page listener refreshes the title. A missing
 * photo list becomes empty, which gives zero pages and an empty title.
 */
package com.mirodor.classmate.zuoye.photopicker;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 图片预览：左右滑动查看 "extra_photos" 里的照片，从 "extra_current_item" 开始。
 */
public class PhotoPreviewActivity extends BaseActivity {
    public static final String EXTRA_PHOTOS = "extra_photos";
    public static final String EXTRA_CURRENT_ITEM = "extra_current_item";

    private ViewPager vp_photos;
    private ArrayList<String> paths;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initView() {
        paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        vp_photos = (ViewPager) viewFinder.findViewById(R.id.vp_photos);
        vp_photos.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PhotoPreviewActivity.this).load(paths.get(position))
                        .placeholder(R.mipmap.default_error).error(R.mipmap.default_error).into(image);
                // Each page is a new view filling the pager; destroyItem removes it, so pages are
                // not reused.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // 下标超出范围时停在最后一张
        vp_photos.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0), false);
        // The listener fires only on page changes, so the title for the starting page, for example
        // when staying at page 0, is set here.
        showIndex();
    }

    private void showIndex() {
        // Shows the position 1-based: current item 2 of 5 paths gives 3/5.
        setTitle(paths.isEmpty() ? "" : (vp_photos.getCurrentItem() + 1) + "/" + paths.size());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
