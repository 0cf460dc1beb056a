/*
 * Shows the user's course list in a ListView and opens a course's detail screen when a row is
 * tapped. getDataWhenFirst first fetches the stage ids into the static sSegs table (primary,
 * junior and senior in slots 0 to 2). Once those arrive, it requests the list with seg -1 and maps
 * the response's stuSeg back to a slot, which it reports through GetSegListener. getDataByType
 * later requests the list for one slot's id. Callers set the list view and the empty-state view,
 * then call init, before any request is made, because the response handlers use the adapter and
 * both views.
 */
package com.mirodor.classmate.zuoye.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.activity.LessonDetialNewActivity;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Book;
import com.mirodor.classmate.zuoye.model.CourseListBean;
import com.mirodor.classmate.zuoye.model.NoticesSubjectBean;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.Debuger;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseListPresenter {

    /**
     * Static, so the ids are shared by every instance and outlive this presenter. It is null until
     * the first stage response arrives, and a stage missing from that response leaves its slot at
     * 0.
     */
    public static int[] sSegs;

    private Activity mActivity;
    private View mLayoutNoCourse;
    private ListView mLvCourseList;
    /**
     * This same instance is handed to the adapter in init, so responses refill it in place instead
     * of assigning a new list.
     */
    private List<Book> mBooks = new ArrayList<>();
    private CommonAdapter mBookAdapter;
    private GetSegListener mGetSegListener;

    public CourseListPresenter(Activity activity){
        this.mActivity = activity;
    }

    public void setLayoutNoCourse(View layoutNoCourse){
        this.mLayoutNoCourse = layoutNoCourse;
    }

    public void setLvCourseList(ListView lvCourseList){
        this.mLvCourseList = lvCourseList;
    }

    public void setGetSegListener(GetSegListener getSegListener){
        this.mGetSegListener = getSegListener;
    }

    public void init() {
        mLvCourseList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An isExpiry of 0 blocks opening and shows a toast. Null or any other value opens
                // the detail screen with the tapped Book as an extra.
                if(mBooks.get(position).getIsExpiry()!= null && mBooks.get(position).getIsExpiry() == 0){
                    ToastUtil.showShort("该课程已过期");
                }else{
                    SharedPrefManager.getInstance().putInt("titleBar",0);
                    Intent intent = new Intent(mActivity,LessonDetialNewActivity.class);

                    intent.putExtra("book",mBooks.get(position));
                    mActivity.startActivity(intent);
                }

            }
        });

        mBookAdapter = new CommonAdapter<Book>(mActivity, mBooks, R.layout.item_lst_fh_lesson) {
            @Override
            public void convert(ViewHolder helper, Book item) {
                ImageView iv_book = helper.getView(R.id.iv_book);
                ImageView iv_payed = helper.getView(R.id.iv_payed);
                TextView tv_lesson_name = helper.getView(R.id.tv_lesson_name);
                TextView tv_lesson_describe = helper.getView(R.id.tv_lesson_describe);
                TextView tv_book_price = helper.getView(R.id.tv_book_price);//课程未支付时显示此价格
                TextView tv_over_time = helper.getView(R.id.tv_over_time);//支付完成的课程显示此时间

                // The application context ties the image load to the app rather than to this
                // activity. no_book is shown until the cover arrives, and SOURCE keeps the
                // downloaded original in the disk cache.
                Glide.with(MyApplication.getAppContext())
                        .load(item.getCoverUrl()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.no_book).into(iv_book);
                tv_lesson_name.setText(item.getBookName());
                tv_lesson_describe.setText(item.getBookIntroduction());
                // A payStatus of 1 shows the iv_payed badge and the expiry line in place of the
                // price; any other value does the reverse. Both branches set all three views, so
                // each row shows exactly one of price or expiry.
                if(1 == item.getPayStatus()){
                    iv_payed.setVisibility(View.VISIBLE);
                    tv_book_price.setVisibility(View.INVISIBLE);
                    tv_over_time.setVisibility(View.VISIBLE);
                    // The first 10 characters of expiryTime are read as epoch seconds, and only
                    // the yyyy-MM-dd part of the formatted result is shown; a missing or shorter
                    // expiryTime shows no date.
                    String expiry = item.getExpiryTime() == null || item.getExpiryTime().length() < 10 ? ""
                            : timeStamp2Date(item.getExpiryTime().substring(0,10)).substring(0,10);
                    tv_over_time.setText("到期时间："+expiry);
                    Debuger.d("TAG_timeStamp2Date="+expiry);
                }else{
                    iv_payed.setVisibility(View.INVISIBLE);
                    tv_book_price.setText("¥"+item.getBookPrice()+"元");
                    tv_book_price.setVisibility(View.VISIBLE);
                    tv_over_time.setVisibility(View.INVISIBLE);
                }
            }
        };
        mLvCourseList.setAdapter(mBookAdapter);
    }

    public void getDataWhenFirst(){
        // This only fetches the stage ids; the list itself is requested from mGetSegsListener once
        // they arrive.
        Actions.getInstance().getCourseSegData(UserManager.getInstance().get().getUserId(),
                mGetSegsListener);
    }

    public void getDataByType(int type){
        // Before the stage ids are known, a tab tap falls back to the first-load path, which
        // requests seg -1 rather than the tapped stage.
        if(sSegs == null){
            getDataWhenFirst();
        }else{
            // type must be 0 to 2, one slot of sSegs per stage.
            int seg = sSegs[type];
            Actions.getInstance().getCourseListBySeg(
                    UserManager.getInstance().get().getUserId(),
                    seg,
                    new GetCourseListRequestListener(false)
            );
        }
    }

    private IRequestListener<List<NoticesSubjectBean.SubjectListBean>> mGetSegsListener
            = new IRequestListener<List<NoticesSubjectBean.SubjectListBean>>() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            ToastUtil.showShort(errorMessage);
        }

        @Override
        public void onReceive(List<NoticesSubjectBean.SubjectListBean> response) {
            // Each entry is matched by its stage name (小学, 初中, 高中), and its cataDdvId is stored in
            // slot 0, 1 or 2. Unmatched names are ignored, and an empty response leaves all slots
            // at 0. Example: entries 初中→12 and 高中→13 give {0,12,13}.
            int size = response.size();
            sSegs = new int[3];
            for (int i = 0; i < size; i++) {
                String value = response.get(i).getFieldValue();
                int id = response.get(i).getCataDdvId();
                if ("小学".equals(value)) {
                    sSegs[0] = id;
                } else if ("初中".equals(value)) {
                    sSegs[1] = id;
                } else if ("高中".equals(value)) {
                    sSegs[2] = id;
                }
            }
            // seg -1 asks for the list without a chosen stage, and the true flag makes the
            // response pick the tab from stuSeg.
            Actions.getInstance().getCourseListBySeg(
                    UserManager.getInstance().get().getUserId(),
                    -1,
                    new GetCourseListRequestListener(true)
            );
        }
    };

    private class GetCourseListRequestListener implements IRequestListener<CourseListBean> {

        private boolean isFirst = true;

        public GetCourseListRequestListener(boolean isFirst){
            this.isFirst = isFirst;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            ToastUtil.showShort(errorMessage);
        }

        @Override
        public void onReceive(CourseListBean response) {
            // The list is cleared before adding so stale rows never mix with new ones;
            // notifyDataSetChanged then redraws from the refilled list.
            mBooks.clear();
            mBooks.addAll(response.getData());
            // An empty result hides the list and shows mLayoutNoCourse. INVISIBLE keeps both
            // views' space in the layout.
            if (mBooks.size() == 0) {
                mLvCourseList.setVisibility(View.INVISIBLE);
                mLayoutNoCourse.setVisibility(View.VISIBLE);
            } else {
                mLvCourseList.setVisibility(View.VISIBLE);
                mLayoutNoCourse.setVisibility(View.INVISIBLE);
            }
            mBookAdapter.notifyDataSetChanged();

            if(isFirst){
                int type = -1;
                // Every slot is scanned and the last match wins. Example: sSegs {11,12,13} with
                // stuSeg 12 gives type 1, so onGetSeg(1) runs; with no match, type stays -1 and
                // nothing is reported.
                for(int i = 0; i < sSegs.length; i++){
                    if(sSegs[i] == response.stuSeg){
                        type = i;
                    }
                }
                if(type < 0){
                    return;
                }
                if(mGetSegListener != null){
                    mGetSegListener.onGetSeg(type);
                }
            }
        }
    }
    /**
     * 时间戳转换为日期
     */
    private String timeStamp2Date(String s) {
        // Expects epoch seconds as text: appending "000" turns "1600000000" into 1600000000000
        // milliseconds for Date. Null, empty or the text "null" returns an empty string, and other
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        String date = "";
        if(s == null || s.isEmpty() || s.equals("null")){
            return date;
        }
        SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = sdf.format(new Date((Long.valueOf(s+"000"))));
        return date;
    }
    /**
     * Receives the slot index 0 to 2 that matches the student's stage, and only after the
     * first-load list response.
     */
    public interface GetSegListener{
        void onGetSeg(int type);
    }
}
