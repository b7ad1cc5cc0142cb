package app.pay.internal;

import android.content.Context;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.camera.ZXingScannerView;

import me.dm7.barcodescanner.core.IViewFinder;

public final class QRCodeScannerView extends ZXingScannerView
    {
      private QRCodeScanActivity activity;

      public QRCodeScannerView(final QRCodeScanActivity activity, final Context context)
      {
         super(context);
         this.activity = activity;
      }

      @Override
      public final IViewFinder a(final Context context)
         {
            // Runs from the scanner's constructor, before this.activity is set; the context is the
            // scanning screen itself.
            return QRCodeScanActivity.getViewFinder((QRCodeScanActivity) context);
         }
    }
