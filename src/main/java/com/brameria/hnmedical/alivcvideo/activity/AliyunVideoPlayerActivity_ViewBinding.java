/*
 * Uses ButterKnife's helpers to find the views of an AliyunVideoPlayerActivity layout and store
 * them in the activity's fields. Clicks on tv_textview, et_input and tv_send are routed to the
 * activity's onViewClicked. The binding keeps the target and those three clickable views so that
 * unbind can null every field and detach the listeners. After unbind the instance cannot be used
 * again.
 */
package com.brameria.hnmedical.alivcvideo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brameria.hnmedical.R;
import com.brameria.hnmedical.alivcvideo.widget.AliyunVodPlayerView;
import com.brameria.hnmedical.video.widget.xlistview.XListView;
import com.brameria.hnmedical.widget.Actionbar;

public class AliyunVideoPlayerActivity_ViewBinding implements Unbinder {
  private AliyunVideoPlayerActivity target;

  /**
   * Kept only so that unbind can remove the click listeners set on these three views.
   */
  private View tvTextviewView;
  private View etInputView;
  private View tvSendView;

  @UiThread
  public AliyunVideoPlayerActivity_ViewBinding(AliyunVideoPlayerActivity target) {
    // Binding straight from an activity uses its window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AliyunVideoPlayerActivity_ViewBinding(final AliyunVideoPlayerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", Actionbar.class);
    target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mAliyunVodPlayerView'", AliyunVodPlayerView.class);
    target.noVipText = Utils.findRequiredViewAsType(source, R.id.no_vip_text, "field 'noVipText'", ImageView.class);
    target.xlistview = Utils.findRequiredViewAsType(source, R.id.xlistview, "field 'xlistview'", XListView.class);
    // These three views need both a field and a click handler, so each is found once, cast into
    // its field, and then given a listener.
    View view = Utils.findRequiredView(source, R.id.tv_textview, "field 'tvTextview' and method 'onViewClicked'");
    target.tvTextview = Utils.castView(view, R.id.tv_textview, "field 'tvTextview'", TextView.class);
    tvTextviewView = view;
    // DebouncingOnClickListener filters out rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onViewClicked'");
    target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
    etInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_commentary = Utils.findRequiredViewAsType(source, R.id.rl_commentary, "field 'rl_commentary'", RelativeLayout.class);
    target.ll_linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_linearLayout, "field 'll_linearLayout'", RelativeLayout.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AliyunVideoPlayerActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so the binding no longer holds the activity.
    this.target = null;

    target.mActionbar = null;
    target.mAliyunVodPlayerView = null;
    target.noVipText = null;
    target.xlistview = null;
    target.tvTextview = null;
    target.etInput = null;
    target.tvSend = null;
    target.rl_commentary = null;
    target.ll_linearLayout = null;
    target.ll_bottom = null;
    target.nestedScrollView = null;

    // Removing the listeners drops the anonymous callbacks, each of which holds a reference to the
    // target activity.
    tvTextviewView.setOnClickListener(null);
    tvTextviewView = null;
    etInputView.setOnClickListener(null);
    etInputView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
