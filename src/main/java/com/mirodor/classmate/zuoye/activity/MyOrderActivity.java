/*
 * Shows the signed-in user's purchased orders in a list and lets the user leave either by going
 * back or by asking to select a book. initView builds an adapter over the shared `list` field, and
 * initData asks the server for the orders of the current user, with this activity as the listener.
 * When the server replies, onReceive either appends the orders to `list` and refreshes the
 * adapter, or shows the empty-order layout. Both exit buttons write a "select_book" flag to shared
 * preferences before finishing, so whichever screen reads it can tell how this one was left.
 */
package com.mirodor.classmate.zuoye.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mirodor.classmate.zuoye.R;
import com.mirodor.classmate.zuoye.adapter.CommonAdapter;
import com.mirodor.classmate.zuoye.api.Actions;
import com.mirodor.classmate.zuoye.application.MyApplication;
import com.mirodor.classmate.zuoye.holder.ViewHolder;
import com.mirodor.classmate.zuoye.interfaces.IRequestListener;
import com.mirodor.classmate.zuoye.manager.UserManager;
import com.mirodor.classmate.zuoye.model.Order;
import com.mirodor.classmate.zuoye.storage.SharedPrefManager;
import com.mirodor.classmate.zuoye.utils.HeadbarUtils;
import com.mirodor.classmate.zuoye.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *我的订单界面
 * */
public class MyOrderActivity extends BaseActivity implements IRequestListener<List<Order>>{

    private static final String TAG = MyOrderActivity.class.getSimpleName();
    private ListView lsv_order;
    private Button bt_go_select;
    private LinearLayout ll_empty_order;
    /**
     * Both the adapter and onReceive use this list object. New orders appear only because
     * onReceive adds to this same instance and then notifies the adapter.
     */
    List<Order> list = new ArrayList<>();
    private CommonAdapter adapter;
    private ImageView iv_order_back;


    @Override
    protected void initView() {
        HeadbarUtils.setColor(this, getResources().getColor(R.color.app_color));
        lsv_order = (ListView) viewFinder.findViewById(R.id.lsv_order);
        bt_go_select = (Button) viewFinder.findViewById(R.id.bt_go_select);
        ll_empty_order = (LinearLayout) viewFinder.findViewById(R.id.ll_empty_order);
        iv_order_back = (ImageView) viewFinder.findViewById(R.id.iv_order_back);

        // Binds one order to one row of item_lst_my_order. Every branch below sets each text
        // field, so a reused row never shows values left over from another order.
        adapter = new CommonAdapter<Order>(this, list, R.layout.item_lst_my_order ) {

            @Override
            public void convert(ViewHolder helper, Order item) {
                ImageView img_book = helper.getView(R.id.img_book);
                TextView tv_lesson_name = helper.getView(R.id.tv_lesson_name);//书名
                TextView tv_lesson_days = helper.getView(R.id.tv_lesson_days);//购买时间
                TextView tv_over_days = helper.getView(R.id.tv_over_days);//到期时间
                TextView tv_pay_type = helper.getView(R.id.tv_pay_type);// 支付方式
                TextView tv_book_price = helper.getView(R.id.tv_buy);//书的价格

                int position = helper.getPosition();

                //图片
                Glide.with(MyApplication.getAppContext()).load(item.getCoverUrl())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.no_book)
                        .into(img_book);
                //书名
                tv_lesson_name.setText(item.getBookName());
                //购买时间
                if(!"".equals(item.getEndTimeStr())& item.getEndTimeStr()!=null ){
                    // Keeps the first ten characters, so a value shaped like "yyyy-MM-dd HH:mm:ss"
                    // shows as "yyyy-MM-dd". The string must be at least ten characters long.
                    tv_lesson_days.setText("购买时间："+item.getEndTimeStr().substring(0,10));
                }else{
                    tv_lesson_days.setText("购买时间："+"无购买时间");
                }
                //到期时间
                tv_over_days.setText("到期时间："+item.getExpiryTimeStr().substring(0,10));
                //支付方式
                tv_pay_type.setText("支付方式："+item.getPayTypeName());
                //价格
                if(item.getTradeMoney()!=null) {
                    // The price text is written only when a trade amount is present; a reused row
                    // is cleared otherwise.
                    tv_book_price.setText("¥ "+item.getTradeMoney());
                } else {
                    tv_book_price.setText("");
                }
            }
        };
        // The list has no rows until onReceive fills `list`.
        lsv_order.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        iv_order_back.setOnClickListener(this);
        bt_go_select.setOnClickListener(this);
    }

    /**
     * The order request runs asynchronously, and its outcome arrives later in onError or
     * onReceive.
     */
    @Override
    protected void initData() {
        //显示订单列表
        Actions.getInstance().getOrderInfo(UserManager.getInstance().get().getUserId(),this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both buttons close the screen. Only the stored "select_book" value differs: 0 when going
        // back and 1 when choosing to select a book.
        switch(v.getId()){
            case R.id.iv_order_back:
                SharedPrefManager.getInstance().putInt("select_book",0);
                finish();
                break;
            case R.id.bt_go_select:
                SharedPrefManager.getInstance().putInt("select_book",1);
                finish();
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_my_order;
    }

    /**
     * On failure only a toast appears. The list and the empty-order layout keep whatever
     * visibility they had.
     */
    @Override
    public void onError(final int errorCode , final String errorMessage) {
        ToastUtil.showShort(errorMessage);
    }

    @Override
    public void onReceive(final List<Order> response) {
        // A null or empty response shows the placeholder and hides the list. INVISIBLE keeps each
        // view's space in the layout. A non-empty response is appended to what `list` already
        // holds rather than replacing it.
        if (response != null && response.size() > 0){
            ll_empty_order.setVisibility(View.INVISIBLE);
            lsv_order.setVisibility(View.VISIBLE);
            list.addAll(response);
            adapter.notifyDataSetChanged();
        }else{
            ll_empty_order.setVisibility(View.VISIBLE);
            lsv_order.setVisibility(View.INVISIBLE);
        }

    }
}
