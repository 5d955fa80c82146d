package com.evravio.callshow.ydlsdq.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ImmersiveHelper;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * 关于我们
 */
public final class AboutUsActivity extends BaseActivity {
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   public static final void onBackClicked(AboutUsActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.finish();
   }

   @Override
   public void clearFindViewByIdCache() {
      this.viewCache.clear();
   }

   @Override
   @Nullable
   public View findCachedViewById(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view == null) {
            return null;
         }

         cache.put(id, view);
      }

      return view;
   }

   @Override
   public void initData() {
      RelativeLayout topBar = (RelativeLayout)this.findCachedViewById(R.id.rl_top);
      Intrinsics.checkNotNullExpressionValue(topBar, "rl_top");
      ImmersiveHelper.fitStatusBar(this, topBar);
      ((ImageView)this.findCachedViewById(R.id.iv_back)).setOnClickListener((clickedView) -> onBackClicked(this, clickedView));
      ((TextView)this.findCachedViewById(R.id.tv_title)).setText("关于我们");
      ((TextView)this.findCachedViewById(R.id.tv_version)).setText("V" + AppUtils.getAppVersionName(this));
   }

   @Override
   public int setContentLayout() {
      return R.layout.activity_about_us;
   }
}
