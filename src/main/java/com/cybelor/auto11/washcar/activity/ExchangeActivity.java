/*
 * Lets the user exchange for car washes. It shows the remaining fast-wash count, a two-column set
 * of exchange options and an exchange button. Options from CarWashApi fill exchangeList, and
 * refreshView renders the ExchangeItemAdapter's views directly into a LinearLayout, reusing
 * existing children. Tapping an option selects it and turns the button red. The button asks for
 * confirmation, then doExchange sends the selected option's pid, and after success the count and
 * options are reloaded. The exchanged flag makes the activity report result code 362 when it is
 * closed from the title or the back key.
 */
package com.cybelor.auto11.washcar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybelor.auto11.R;
import com.cybelor.auto11.base.BaseActivity;
import com.cybelor.auto11.base.DialogHelper;
import com.cybelor.auto11.base.SAException;
import com.cybelor.auto11.base.api.CarWashApi;
import com.cybelor.auto11.base.entity.CarWashExchangeInfo;
import com.cybelor.auto11.base.entity.CarWashInfo;
import com.cybelor.auto11.base.net.DataProcessHandler;
import com.cybelor.auto11.base.widget.CommonTitle;
import com.cybelor.auto11.boutique.adapter.OnGridItemClickListener;
import com.cybelor.auto11.washcar.adapter.ExchangeItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener, OnGridItemClickListener {

    private CommonTitle titleBar;
    private TextView remainderText;
    private Button exchangeButton;
    private LinearLayout depositRegion;
    private ExchangeItemAdapter adapter;
    private List<CarWashExchangeInfo> exchangeList = new ArrayList<CarWashExchangeInfo>();
    /**
     * Set after any successful exchange and read on close to decide whether result code 362 is
     * set.
     */
    private boolean exchanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setOnTitleClickListener(this);
        remainderText = (TextView) findViewById(R.id.RemainderTimes_text);
        exchangeButton = (Button) findViewById(R.id.exchange_button);
        exchangeButton.setOnClickListener(this);
        depositRegion = (LinearLayout) findViewById(R.id.deposit_detail_online_region);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            remainderText.setText(bundle.getString("RemainderTimes"));
        }
        // Gray until an option is selected; refreshView switches it to red.
        exchangeButton.setBackgroundResource(R.drawable.goods_grayicon2_bg);
        adapter = new ExchangeItemAdapter(getApplicationContext(), exchangeList);
        adapter.setColumnCount(2);
        adapter.setOnItemClickListener(this);
        loadExchangeList();
    }

    @Override
    protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
        super.onActivityResult(requsetCode, resultCode, data);
        // Reloads both the count and the options whenever any started activity returns, regardless
        // of request or result code.
        loadRemainder();
        loadExchangeList();
    }

    private void loadRemainder() {
        DataProcessHandler<Void, Void, CarWashInfo> callBack = new DataProcessHandler<Void, Void, CarWashInfo>(this) {
            @Override
            public void onResult(CarWashInfo carWash) {
                // Concatenating with "" turns the count into a String. Passing an int to setText
                // would be read as a resource id.
                remainderText.setText("" + carWash.getmFastWashTimes());
            }
            
            @Override
            public void onError(SAException exception) {
                super.onError(exception);
            }
            
        };
        CarWashApi.getInstance().getCarWash(getUserManager(), callBack);
    }

    private void loadExchangeList() {
        DataProcessHandler<Void, Void, List<CarWashExchangeInfo>> callBack = new DataProcessHandler<Void, Void, List<CarWashExchangeInfo>>(
                this) {
            @Override
            public void onResult(List<CarWashExchangeInfo> list) {
                // Replaces the list rather than appending to it, so repeated reloads never
                // duplicate options.
                exchangeList.clear();
                exchangeList.addAll(list);
                refreshView();
            }
        };
        CarWashApi.getInstance().getCarWashExchanges(getUserManager(), callBack);
    }

    private void doExchange() {
        DataProcessHandler<Void, Void, CarWashInfo> callBack = new DataProcessHandler<Void, Void, CarWashInfo>(this) {
            @Override
            public void onResult(CarWashInfo result) {
                DialogHelper.showCustomDialog(ExchangeActivity.this, 3, "", "兑换成功", new DialogHelper.SelectCallback() {
                    @Override
                    public void onResult(int type) {
                        if (type == DialogInterface.BUTTON_POSITIVE) {
                            loadRemainder();
                            loadExchangeList();
                        }
                    }

                });
                exchanged = true;
            }
        };
        // Nothing is sent when no option is selected, which is when the index is below 0.
        if (adapter.getSelectedIndex() >= 0) {
            CarWashApi.getInstance().getCarWashByExchange(getUserManager(),
                    exchangeList.get(adapter.getSelectedIndex()).getmPid(), callBack);
        }
    }

    public void refreshView() {
        // Binds item i into the i-th existing child when one exists; otherwise it creates a new
        // view and appends it.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = depositRegion.getChildAt(i);
            if (v == null) {
                depositRegion.addView(adapter.getView(i, null, depositRegion));
            } else {
                adapter.getView(i, v, depositRegion);
            }
        }
        // Removes children left over from a longer earlier list. For example, 5 children and 3
        // items removes 2 views starting at index 3.
        int surplus = depositRegion.getChildCount() - adapter.getCount();
        if (surplus > 0) {
            depositRegion.removeViews(adapter.getCount(), surplus);
        }
        // The button changes colour only here, and only from gray to red, once a selection exists.
        if (adapter.getSelectedIndex() >= 0){
            exchangeButton.setBackgroundResource(R.drawable.goods_redicon_bg);
        }
        depositRegion.invalidate();
    }

    @Override
    public void onTitleClick(int pos) {
        if (pos == 0) {
            if (exchanged) {
                // result code telling the caller that an exchange was made
                setResult(362);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exchange_button) {
            // With no options loaded, a logged-out user is handled as SAException 11001; for a
            // logged-in user the tap does nothing.
            if (exchangeList.size() == 0) {
                if (!isLogined()) {
                    handleError(new SAException(11001));
                }
            } else {
                // The exchange only proceeds after the dialog returns the positive button.
                DialogHelper.showCustomDialog(this, 2, "", "是否确定兑换?", new DialogHelper.SelectCallback() {
                    @Override
                    public void onResult(int type) {
                        if (type == DialogInterface.BUTTON_POSITIVE) {
                            doExchange();
                        }
                    }

                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial press sets the result, not key repeats. The event is still passed on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (exchanged) {
                setResult(362);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Records the tapped position as the selection and re-renders, so the item state and the
        // button colour update.
        adapter.setSelectedIndex(position);
        refreshView();
    }

}
