/*
 * Shows a splash screen where the user picks a vertical or landscape recording orientation by
 * tapping one of two images, then starts RecordActivity with that choice. onCreate scales margins
 * and sizes from the display metrics. It also wires each image tap to update m_nCurrentOrien, and
 * the button to launch recording for a result. While RecordActivity runs, the main container is
 * hidden, and onActivityResult makes it visible again.
 */
package com.SYRAVIA.stream.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.stream.BaseActivity;
import com.SYRAVIA.stream.R;

public class SplashActivity2 extends BaseActivity {
    public Button          m_btnIKnow;
    public LinearLayout    m_lineText;
    public LinearLayout    m_lineMiddle;
    

    /**
     * Request code passed to startActivityForResult; onActivityResult below does not compare
     * against it, so any returned result restores the splash content.
     */
    public static int REQUEST_CODE = 9999;
    public ImageView m_imgLeft;
    public ImageView m_imgRight;
    
    /**
     * Orientation sent as the "orientation" extra. It starts as vertical and is changed only by
     * the image taps, which also swap the two drawables so the chosen one shows its selected
     * state.
     */
    public int m_nCurrentOrien = LogicLayer.ORIENTATION_VERTICAL;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity_2);
        
        m_lineText = (LinearLayout) findViewById(R.id.line_center);
        m_lineMiddle = (LinearLayout) findViewById(R.id.line_middle);
        
        // Must be assigned before setSplashItemPosition runs, because that method reads the layout
        // params of this button and of both LinearLayouts.
        m_btnIKnow = (Button) findViewById(R.id.btn_i_know);
        
        TextView theTitle = (TextView) findViewById(R.id.text_top);
        TextPaint paint = theTitle.getPaint();
        paint.setFakeBoldText(true);
        
        TextView theBelowTitle = (TextView) findViewById(R.id.text_below);
        theBelowTitle.getPaint().setFakeBoldText(true);
        
        // set up layout Params.
        setSplashItemPosition() ;
        
        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent theIntent = new Intent(SplashActivity2.this,RecordActivity.class);
                // Carries the orientation chosen at the moment of the tap; later taps on the
                // images do not reach an already started RecordActivity.
                theIntent.putExtra("orientation", m_nCurrentOrien);
                SplashActivity2.this.startActivityForResult(theIntent, REQUEST_CODE);
                
                // hide the splash content while recording.
                findViewById(R.id.rela_main).setVisibility(View.GONE);
            }
        });
        
        m_imgLeft = (ImageView) findViewById(R.id.img_left);
        m_imgRight = (ImageView) findViewById(R.id.img_right);
        
        m_imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_nCurrentOrien = LogicLayer.ORIENTATION_VERTICAL;
                m_imgLeft.setImageResource(R.drawable.splash_left_selected);
                m_imgRight.setImageResource(R.drawable.splash_right);
            }
        });
        
        m_imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_nCurrentOrien = LogicLayer.ORIENTATION_LAND;
                m_imgRight.setImageResource(R.drawable.splash_right_selected);
                m_imgLeft.setImageResource(R.drawable.splash_left);
            }
        });
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Restores the container hidden by the button tap, whatever the request code or result
        // code.
        findViewById(R.id.rela_main).setVisibility(View.VISIBLE);
        Log.d("", "");
    }
    
    

    /**
     * Sizes views as fixed fractions of the screen in pixels; the casts require each view's parent
     * to be a RelativeLayout. On a 1080x1920 screen the text block gets top margin
     * (int)(1920/8.6)=223 and side margins (int)(1080/8.2)=131. The button gets bottom margin
     * (int)(1920/15.3)=125 and width 540, and the middle block gets height 480.
     */
    public void setSplashItemPosition() {
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) m_lineText.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics come from the resources, so width and height follow the current orientation.
        dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        textParam.topMargin = (int)(screenHeight / 8.6);
        textParam.leftMargin = (int)(screenWidth / 8.2);
        textParam.rightMargin = (int)(screenWidth / 8.2);
        m_lineText.setLayoutParams(textParam);
        
        
        RelativeLayout.LayoutParams buttonParam = (RelativeLayout.LayoutParams) m_btnIKnow.getLayoutParams();
        buttonParam.bottomMargin = (int)(screenHeight / 15.3);
        buttonParam.width = (screenWidth / 2);
        m_btnIKnow.setLayoutParams(buttonParam);
        
        
        RelativeLayout.LayoutParams middleParam = (RelativeLayout.LayoutParams) m_lineMiddle.getLayoutParams();
        middleParam.height = screenHeight / 4;
        m_lineMiddle.setLayoutParams(middleParam);
        
    }
}
