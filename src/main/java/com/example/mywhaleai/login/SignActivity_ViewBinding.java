/*
 * Connects SignActivity's annotated fields to views found under a given root and routes clicks on
 * the four clickable views to onViewClicked. The constructor looks up each view by id, casts it to
 * the field's type, and keeps the View so unbind can later detach its listener. unbind clears the
 * activity's fields and the listeners and may run only once.
 */
package com.example.mywhaleai.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.mywhaleai.R;

public class SignActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  public SignActivity target;

  /**
   * This and the next three references are kept only so unbind can remove their click listeners.
   */
  public View imgWchatView;

  public View imgPhoneView;

  public View userAgreementsView;

  public View privacyPolicyView;

  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.img_wechat, "field 'img_wchat' and method 'onViewClicked'");
    target.img_wchat = Utils.castView(view, R.id.img_wechat, "field 'img_wchat'", ImageView.class);
    imgWchatView = view;
    // DebouncingOnClickListener drops a rapid repeat click, so a double tap cannot, for example,
    // open two login dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_phone, "field 'img_phone' and method 'onViewClicked'");
    target.img_phone = Utils.castView(view, R.id.img_phone, "field 'img_phone'", ImageView.class);
    imgPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view gets no click listener, so no View reference is kept for unbind.
    target.layout_service_content = Utils.findRequiredViewAsType(source, R.id.layout_service_content, "field 'layout_service_content'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_user_agreements, "field 'tvUserAgreements' and method 'onViewClicked'");
    target.tvUserAgreements = Utils.castView(view, R.id.tv_user_agreements, "field 'tvUserAgreements'", TextView.class);
    userAgreementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the cleared view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_wchat = null;
    target.img_phone = null;
    target.layout_service_content = null;
    target.tvUserAgreements = null;
    target.tvPrivacyPolicy = null;

    imgWchatView.setOnClickListener(null);
    imgWchatView = null;
    imgPhoneView.setOnClickListener(null);
    imgPhoneView = null;
    userAgreementsView.setOnClickListener(null);
    userAgreementsView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
