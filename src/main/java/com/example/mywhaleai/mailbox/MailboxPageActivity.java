/*
 * Shows the user's mailbox as a vertical list of letters. Tapping a letter swaps the list for a
 * detail panel that is inflated once from a ViewStub. Letters are fetched through a lazily created
 * MailboxApi into the shared letters list that the adapter reads, and every reload clears and
 * refills that same list. A letter with status "0" is first marked read on the server, and its
 * detail opens only when the reply's error code is "0". In the detail panel, the delbutton view
 * deletes the letter and the action button claims it. A successful claim fills and shows a reward
 * popup whose layout depends on the letter type.
 */
package com.example.mywhaleai.mailbox;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.core.ui.dialog.PopupDialog;
import app.mailbox.api.MailboxApi;
import app.util.ImageLoader;
import app.util.LogUtil;
import app.util.ToastUtil;
import app.util.UiUtil;
import app.util.WeChatShare;
import app.speech.TtsUtil;
import app.http.ResultCallback;

import com.baidu.mobstat.StatService;
import com.example.mywhaleai.R;
import com.example.mywhaleai.base.BaseActivity;
import com.example.mywhaleai.mailbox.adapter.LettersAdapter;
import com.example.mywhaleai.mailbox.bean.DeleteLetterByIdBean;
import com.example.mywhaleai.mailbox.bean.GetLetterByUserIdBean;
import com.example.mywhaleai.mailbox.bean.GetLetterShopBean;
import com.example.mywhaleai.mailbox.bean.ReadLetterBean;

import java.util.ArrayList;
import java.util.List;

public class MailboxPageActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public LettersAdapter lettersAdapter;//信箱适配器
    public View inflatedView;//信箱详情
    public TextView goldText;//金币数量文本
    public ImageView actionButton, typeIcon;//领取按钮和类型图标
    public ImageView goldImage, bonusIcon, shareButton;
    public TextView goldCountText;
    public PopupDialog rewardDialog;//领取奖励弹窗
    public MailboxApi mailboxApi;
    /**
     * loadLetters only clears and refills this list in place, so the reference handed to the
     * adapter stays the one being updated.
     */
    public List<GetLetterByUserIdBean.LetterItem> letters = null;//信箱列表
    public View dialogView;
    /**
     * Set by the list click handler and read by clickListener, claimReward and showDetail. It
     * stays set after the detail closes, so later callbacks act on the letter tapped last.
     */
    public GetLetterByUserIdBean.LetterItem selectedLetter;//当前选中的信
    public RelativeLayout rewardLayout, hintLayout;//弹窗背景布局
    /**
     * Assigned in onCreate; claimReward passes it to ImageLoader for type "4" images.
     */
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mailbox;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        fullScreen = true;//全屏幕
        TtsUtil.speak("mailboxhintstart", getResources().getString(R.string.mailbox_tip));
        // Views must exist before loadLetters, because its success callback writes into letters
        // and notifies lettersAdapter, both created in initMailboxViews.
        initMailboxViews();//初始化所有界面
        loadLetters();//加载所有通知
    }

    //初始化
    public final void initMailboxViews() {
        // Created before the adapter so the adapter receives a non-null list that loadLetters
        // refills later.
        letters = new ArrayList<>();//初始化列表
        recyclerView = findViewById(R.id.recycler_view);//recyclerview
        ViewStub viewStub = findViewById(R.id.letterstub);//加载ViewStub
        // A ViewStub can be inflated only once, so the result is kept in inflatedView and
        // showDetail only toggles it between GONE and VISIBLE.
        inflatedView = viewStub.inflate();
        ImageView closeButton = inflatedView.findViewById(R.id.delbutton);
        actionButton = inflatedView.findViewById(R.id.letteraction);
        typeIcon = inflatedView.findViewById(R.id.typeicon);
        goldText = inflatedView.findViewById(R.id.goldcount);
        closeButton.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        // Hidden at start so the list is what the user sees first.
        inflatedView.setVisibility(View.GONE);//隐藏信件详情
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        lettersAdapter = new LettersAdapter(R.layout.mailbox_list_item, letters, this);//初始化信件列表
        recyclerView.setAdapter(lettersAdapter);
        //列表跳转
        lettersAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedLetter = (GetLetterByUserIdBean.LetterItem) adapter.getItem(position);
            // A letter without an id cannot be read, deleted or claimed, so the tap only shows a
            // toast.
            if (selectedLetter == null || TextUtils.isEmpty(selectedLetter.getId())) {
                ToastUtil.showShortToast("暂无详细内容!");
                return;
            }
            // Status "0" letters go through markRead, which opens the detail only after the server
            // confirms. Any other status, including null, opens the detail at once.
            if ("0".equals(selectedLetter.getStatus())) {
                markRead(selectedLetter.getId());
            } else {
                showDetail(true);
            }
        });
        // Inflated once with no parent and reused for every claim. A setting made for one claim
        // stays in place for the next unless claimReward changes it.
        dialogView = LayoutInflater.from(this).inflate(R.layout.item_popup_dialog_reward, null);
        goldImage = dialogView.findViewById(R.id.dialoggoldimg);
        rewardLayout = dialogView.findViewById(R.id.goldbg);
        hintLayout = dialogView.findViewById(R.id.hintbg);
        bonusIcon = dialogView.findViewById(R.id.star);
        goldCountText = dialogView.findViewById(R.id.dialogcount);
        shareButton = dialogView.findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        dialogView.findViewById(R.id.closebutton).setOnClickListener(clickListener);
        rewardDialog = new PopupDialog(this, dialogView, true, true);
    }

    /**
     * Created as a field initializer, so it already exists when initMailboxViews attaches it to
     * four buttons; it dispatches on the clicked view's id.
     */
    public View.OnClickListener clickListener = (View v) -> {
        switch (v.getId()) {
            case R.id.delbutton:
                // Without a selected letter that has an id, the tap does nothing.
                if (selectedLetter != null && !TextUtils.isEmpty(selectedLetter.getId())) {
                    deleteLetter(selectedLetter.getId());
                }
                break;
            //立即领取
            case R.id.letteraction:
                // The button switches to the claimed look and is disabled before any request, so a
                // second tap cannot send another claim. showDetail resets it from getAlready when
                // a letter is opened again.
                actionButton.setImageResource(R.mipmap.share_show);//已领取
                actionButton.setEnabled(false);//不可点击
                // When id or type is missing it returns here with the button already disabled.
                if (selectedLetter == null || TextUtils.isEmpty(selectedLetter.getId()) || TextUtils.isEmpty(selectedLetter.getType())) {
                    return;
                }
                claimReward(selectedLetter.getId(), selectedLetter.getType());
                break;
            //关闭弹窗
            case R.id.closebutton:
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
                break;
            //分享
            case R.id.share:
                // The shared image is whatever UiUtil.screenshot returns for this activity and the
                // reward dialog.
                WeChatShare.shareImage(UiUtil.screenshot(MailboxPageActivity.this, rewardDialog));//截图分享
                break;
        }
    };
    //加载信件列表
    public final void loadLetters() {
        // A null bean is ignored. Exceptions while applying the data are only printed, so a
        // malformed response does not crash the page.
        getMailboxApi().getLetters(new ResultCallback<GetLetterByUserIdBean>() {
            @Override
            public void onSuccess(GetLetterByUserIdBean bean) {
                if (null != bean) {
                    try {
                        LogUtil.log("获取信箱内容：" + bean.getError_message());
                        // Missing or empty data also empties the on-screen list, so reloading
                        // after the last letter is deleted leaves no stale row.
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            letters.clear();
                            lettersAdapter.notifyDataSetChanged();
                            ToastUtil.showShortToast("信箱空空如也");
                            return;
                        }
                        // Clearing before addAll keeps a reload from appending copies of letters
                        // already shown.
                        if (letters.size() != 0) {
                            letters.clear();
                        }
                        letters.addAll(bean.getData());
                        lettersAdapter.notifyDataSetChanged();//刷新
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String e) {
                // On failure only the message is toasted, and the list keeps its previous
                // contents.
                ToastUtil.showShortToast(e);//请求失败
            }
        });
    }

    //触发表示已读
    public final void markRead(String comid) {
        // The detail opened on success is built from selectedLetter, not from comid. Any error
        // code other than "0" leaves the list showing and only logs the message.
        getMailboxApi().readLetter(comid, new ResultCallback<ReadLetterBean>() {
            @Override
            public void onSuccess(ReadLetterBean bean) {
                if (null != bean) {
                    try {
                        if ("0".equals(bean.getError_code())) {
                            showDetail(true);
                        }
                        LogUtil.log("触发已读:" + bean.getError_message());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String e) {
                ToastUtil.showShortToast(e);
                LogUtil.log("fali-触发已读:" + e);
            }
        });
    }

    //删除一条信件
    public final void deleteLetter(String comid) {
        getMailboxApi().deleteLetter(comid, new ResultCallback<DeleteLetterByIdBean>() {
            @Override
            public void onSuccess(DeleteLetterByIdBean bean) {
                if (null != bean) {
                    try {
                        // Error code "0" reloads the list from the server and hides the detail,
                        // which brings the list back. With any other code the detail stays open.
                        if ("0".equals(bean.getError_code())) {
                            loadLetters();
                            showDetail(false);
                        }
                        LogUtil.log("删除信息:" + bean.getError_message());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String e) {
                ToastUtil.showShortToast(e);
                LogUtil.log("fail-删除信息:" + e);
            }
        });
    }

    /**
     * 立即领取
     *
     * @param commid 信件ID
     * @param types  信件类型
     */
    public final void claimReward(String commid, String types) {
        // The popup is filled from selectedLetter; only error_code and error_message are read from
        // the response.
        getMailboxApi().getShopLetters(commid, types, new ResultCallback<GetLetterShopBean>() {
            @Override
            public void onSuccess(GetLetterShopBean bean) {
                try {
                    if (null != bean) {
                        if ("0".equals(bean.getError_code())) {
                            if (selectedLetter != null && !TextUtils.isEmpty(selectedLetter.getType())) {
                                // Types "2" and "3" show the gold background, and "3" adds the
                                // hint background, the heart icon, the gold count and a -100 top
                                // margin on share. Type "4" hides hint and count and, only when
                                // there is an image, shows it in bonusIcon with a 10 margin.
                                if ("2".equals(selectedLetter.getType()) || "3".equals(selectedLetter.getType())) {
                                    rewardLayout.setVisibility(View.VISIBLE);
                                    if ("3".equals(selectedLetter.getType())) {
                                        hintLayout.setVisibility(View.VISIBLE);
                                        bonusIcon.setImageResource(R.mipmap.dialog_heart_bg);
                                        bonusIcon.setVisibility(View.VISIBLE);
                                        setTopMargin(shareButton, -100);//分享按钮位置
                                        goldCountText.setVisibility(View.VISIBLE);//金币数量文本
                                        // A missing gold value shows "0" rather than the count
                                        // from a previous claim.
                                        if (!TextUtils.isEmpty(selectedLetter.getGold())) {
                                            goldCountText.setText(selectedLetter.getGold());
                                        } else {
                                            goldCountText.setText("0");//如果为空,设置默认数值0
                                        }
                                    }
                                    // With no image, goldImage keeps whatever it last showed, for
                                    // example the gold drawable set by showDetail for type "3".
                                    if (!TextUtils.isEmpty(selectedLetter.getImg())) {
                                        ImageLoader.loadImage(MailboxPageActivity.this, selectedLetter.getImg(), goldImage);
                                    }
                                } else if ("4".equals(selectedLetter.getType())) {
                                    hintLayout.setVisibility(View.GONE);//隐藏提示背景和金币数量
                                    goldCountText.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(selectedLetter.getImg())) {
                                        bonusIcon.setVisibility(View.VISIBLE);
                                        ImageLoader.loadImage(context,
                                                selectedLetter.getImg(), bonusIcon);
                                        setTopMargin(shareButton, 10);//分享按钮位置
                                    }
                                }
                                // This runs for any non-empty type, so a type outside "2" to "4"
                                // shows the popup exactly as the last claim left it.
                                if (rewardDialog != null)
                                    rewardDialog.show();//显示
                            }
                        } else {
                            // The action button stays disabled after this, until the letter is
                            // opened again.
                            ToastUtil.showShortToast("" + bean.getError_message());
                        }
                        LogUtil.log("立即领取:" + bean.getError_message());
                    } else {
                        ToastUtil.showShortToast("立即领取数据为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String e) {
                ToastUtil.showShortToast(e);
                LogUtil.log("fail-立即领取:" + e);
            }
        });
    }

    /**
     * 设置控件的边距
     *
     * @param view   控件
     * @param margin 边距
     */
    public final void setTopMargin(View view, int margin) {
        // The cast requires the view's layout params to be LinearLayout.LayoutParams, otherwise a
        // ClassCastException is thrown. The margin is in pixels, and setLayoutParams makes the
        // change take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    /**
     * 消息详情
     *
     * @param showDetail true:显示;false隐藏
     */
    public final void showDetail(boolean showDetail) {
        // Any exception is caught and printed, and the steps done before it stay applied.
        try {
            if (showDetail) {
                //判断是否已领取(0:未领取, 1:已领取)
                if (selectedLetter != null && !TextUtils.isEmpty(selectedLetter.getAlready())) {
                    if (selectedLetter.getAlready().equals("0")) {//未领取
                        actionButton.setEnabled(true);//可点击
                        actionButton.setImageResource(R.mipmap.letter_button_bg);//待领取
                    } else if (selectedLetter.getAlready().equals("1")) {//已领取
                        actionButton.setEnabled(false);//不可点击
                        actionButton.setImageResource(R.mipmap.share_show);//已领取
                    }
                }
                // Only type "4" changes typeIcon, so letters of other types that are not "3" keep
                // the icon of the previously opened letter.
                if (selectedLetter.getType().equals("3")) {
                    if (goldText.getVisibility() != View.VISIBLE) {
                        goldText.setVisibility(View.VISIBLE);//金币数量
                    }
                    goldImage.setImageResource(R.drawable.gold);//金币图标
                    // String concatenation turns a null gold value into the text "null".
                    goldText.setText("" + selectedLetter.getGold());//数量
                    typeIcon.setImageResource(R.mipmap.letter_heart_read_bg);
                } else {
                    if (selectedLetter.getType().equals("4")) {
                        typeIcon.setImageResource(R.mipmap.mail_redpackage);
                    }
                    goldText.setVisibility(View.GONE);
                }
                // The detail and the list are toggled together so that only one of them is
                // visible.
                if (inflatedView.getVisibility() != View.VISIBLE) {
                    inflatedView.setVisibility(View.VISIBLE);//显示消息详情
                }
                if (recyclerView.getVisibility() != View.GONE) {
                    recyclerView.setVisibility(View.GONE);//隐藏消息列表
                }
                if (selectedLetter != null) {
                    // These views are looked up inside inflatedView on each call instead of being
                    // kept in fields.
                    TextView titleText = inflatedView.findViewById(R.id.title);
                    ImageView imageView = inflatedView.findViewById(R.id.letterimg);
                    if (TextUtils.isEmpty(selectedLetter.getTitle())) {
                        titleText.setVisibility(View.GONE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(selectedLetter.getTitle());
                    }
                    // Without an image, type "3" falls back to a bundled picture. Other types keep
                    // the previous letter's image, because imageView is never cleared or hidden
                    // here.
                    if (!TextUtils.isEmpty(selectedLetter.getImg())) {
                        imageView.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this, selectedLetter.getImg(), imageView);
                    } else if (!TextUtils.isEmpty(selectedLetter.getType()) && selectedLetter.getType().equals("3")) {
                        imageView.setImageResource(R.mipmap.letter_redpack);
                    }
                }
            } else {
                // Hiding reverses the swap, bringing the list back without reloading it.
                if (inflatedView.getVisibility() != View.GONE) {
                    inflatedView.setVisibility(View.GONE);//隐藏信件
                }
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);//显示列表
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a popup that is still showing keeps the dialog from outliving the activity's
        // window.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            rewardDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics start here and stop in onPause; the two calls must stay paired.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    public MailboxApi getMailboxApi() {
        // Created on first use and reused by every later request. The null check has no locking.
        if (mailboxApi == null) {
            mailboxApi = new MailboxApi(this);
        }
        return mailboxApi;
    }
}
