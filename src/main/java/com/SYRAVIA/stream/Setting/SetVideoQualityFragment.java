/*
 * Shows a four-row video quality picker, and for the fourth row shows inputs for landscape and
 * portrait bitrate, frame rate and resolution. onCreateView wires up the rows and inputs.
 * setItemClick then highlights the row stored in m_userCustomizeData and, for the custom row,
 * fills the inputs from that object through setUserUIData. getUserSetData works the other way,
 * parsing the inputs back into the same object; it runs on each row change, on Back and in
 * onDestroyView. Frame rates and resolutions are picked in ZhenSetWindow and PixSetWindow popups
 * whose callbacks write into the text views.
 */
package com.SYRAVIA.stream.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.stream.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.stream.Main.LogicLayer;
import com.SYRAVIA.stream.R;

import java.util.ArrayList;

/**
 * Settings page with four video quality rows. Row 3 opens inputs for custom bitrate, frame rate
 * and resolution. Each row change and teardown copies the inputs into m_userCustomizeData, which is
 * then passed to m_interUserSetChanged.
 */
public class SetVideoQualityFragment extends Fragment implements View.OnClickListener {

    /**
     * Index of the fourth row, the one that reveals the custom inputs; onClick maps rela_item_4 to
     * it.
     */
    public static final int USER_CUSTOMIZE = 3;
    public View theView;
    public LinearLayout m_lineUserInput;
    public UserSetInterface m_interUserSetChanged;
    /**
     * Model that getUserSetData writes and setUserUIData reads. The constructor creates it, so it
     * is non-null unless setUserData is given null; setUserUIData checks for null, but
     * getUserSetData writes to it directly.
     */
    public UserSetData m_userCustomizeData;
    public EditText m_editLandBitrate;
    public TextView m_textLandFps;
    public EditText m_editPortBitrate;
    public TextView m_textPortFps;
    public TextView m_textLandPix;
    public TextView m_textPortPix;
    public SettingFragment m_fragSetting;
    public RelativeLayout m_relItem1;
    public RelativeLayout m_relItem2;
    public RelativeLayout m_relItem3;
    public RelativeLayout m_relItem4;
    /**
     * m_listRela, m_listTextView, m_listImageRight and m_listStringID are parallel lists: index i
     * in each belongs to row i, from 0 to 3, and setItemClick and getUserSetData index them with
     * the same number.
     */
    ArrayList<RelativeLayout> m_listRela = new ArrayList<RelativeLayout>();
    ArrayList<TextView> m_listTextView = new ArrayList<TextView>();
    ArrayList<ImageView> m_listImageRight = new ArrayList<ImageView>();

    public ArrayList<Integer> m_listStringID = new ArrayList<Integer>();

    public SetVideoQualityFragment() {
        m_userCustomizeData = new UserSetData();
    }

    /**
     * Builds the view in a fixed order: rows and lists first, then InitUserInput, then
     * setItemClick. setItemClick calls getUserSetData, which reads the input fields, so running it
     * before InitUserInput would dereference null fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        theView = inflater.inflate(R.layout.fragment_set_video_quality, container, false);
        TextView theTitle = (TextView) theView.findViewById(R.id.text_title_setting);
        theTitle.getPaint().setFakeBoldText(true);

        m_relItem1 = (RelativeLayout) theView.findViewById(R.id.rela_item_1);
        m_relItem2 = (RelativeLayout) theView.findViewById(R.id.rela_item_2);
        m_relItem3 = (RelativeLayout) theView.findViewById(R.id.rela_item_3);
        m_relItem4 = (RelativeLayout) theView.findViewById(R.id.rela_item_4);
        // A rebuilt view refills the row lists from its own rows.
        m_listRela.clear();
        m_listTextView.clear();
        m_listImageRight.clear();
        m_listStringID.clear();
        m_listRela.add(m_relItem1);
        m_listRela.add(m_relItem2);
        m_listRela.add(m_relItem3);
        m_listRela.add(m_relItem4);

        for (RelativeLayout theRela : m_listRela) {
            theRela.setOnClickListener(this);
        }

        // Row labels in row order; getUserSetData copies the selected row's label into
        // m_strSelectChanged.
        m_listStringID.add(R.string.setting_activity_1);
        m_listStringID.add(R.string.setting_activity_2);
        m_listStringID.add(R.string.setting_activity_3);
        m_listStringID.add(R.string.setting_activity_4);

        m_listImageRight.add((ImageView) theView.findViewById(R.id.img_temp_1));
        m_listImageRight.add((ImageView) theView.findViewById(R.id.img_temp_2));
        m_listImageRight.add((ImageView) theView.findViewById(R.id.img_temp_3));
        m_listImageRight.add((ImageView) theView.findViewById(R.id.img_temp_4));

        m_listTextView.add((TextView) theView.findViewById(R.id.text_temp_1));
        m_listTextView.add((TextView) theView.findViewById(R.id.text_temp_2));
        m_listTextView.add((TextView) theView.findViewById(R.id.text_temp_3));
        m_listTextView.add((TextView) theView.findViewById(R.id.text_temp_4));

        theView.findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True means a dialog is now open and the page must stay where it is.
                boolean bRet = onMyKeyDown();

                if (!bRet) {

                    // With POP_BACK_STACK_INCLUSIVE the "fragUser" entry itself is popped
                    // too. The listener is told after the pop.
                    getFragmentManager().popBackStack("fragUser", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    // This call has no null check, so setInterUserSetChange must run before the
                    // back row can be tapped.
                    m_interUserSetChanged.userSettingChanged(m_userCustomizeData);
                }


            }
        });

        // Looked up by tag "Set1" in the manager this fragment lives in; it is null if no fragment
        // there has that tag.
        m_fragSetting = (SettingFragment) getFragmentManager().findFragmentByTag("Set1");

        InitUserInput();

        // Trace for inputs that start empty: getUserSetData only records the index and its label.
        // When that index is 3, setUserUIData then writes the stored numbers into the inputs.
        setItemClick(m_userCustomizeData.m_nSelectedItem);

        ((TextView) theView.findViewById(R.id.text_temp_1_1)).setText(LogicLayer.Instance().NORMAL + getResources().getString(R.string.speed_test_kbps));
        ((TextView) theView.findViewById(R.id.text_temp_2_2)).setText(LogicLayer.Instance().WELL + getResources().getString(R.string.speed_test_kbps));
        ((TextView) theView.findViewById(R.id.text_temp_3_3)).setText(LogicLayer.Instance().VERY_WELL + getResources().getString(R.string.speed_test_kbps));

        return theView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reads the inputs one last time so edits made since the last row change reach the
        // listener; the fields still refer to this view's widgets.
        getUserSetData(m_userCustomizeData.m_nSelectedItem);

        if (m_interUserSetChanged != null) {
            m_interUserSetChanged.userSettingChanged(m_userCustomizeData);
        }

        // Clears the activity's routing so SettingActivity.onKeyDown stops sending Back here.
        if (getActivity() instanceof SettingActivity) {
            ((SettingActivity) getActivity()).setCurrentFrag(null);
        }
    }

    /**
     * Parses the inputs first so the completeness check sees current values. If the data reports
     * isUserSet() but not isSetFull(), it shows the setting_activity_19 dialog and returns true,
     * and callers must keep the page open. In every other case it returns false and leaves
     * navigation to the caller.
     */
    public boolean onMyKeyDown() {
        boolean bRet = false;

        getUserSetData(m_userCustomizeData.m_nSelectedItem);

        if (m_userCustomizeData.isUserSet() && !m_userCustomizeData.isSetFull()) {

            DialogForUserSet(R.string.setting_activity_19);
            bRet = true;

        }

        return bRet;
    }

    /**
     * Shows a one-button dialog with the given text. Confirm and cancel both stop the record
     * client if it is running, then dismiss with animation.
     */
    public void DialogForUserSet(int nStringID) {

        final DialogContextSingleButton dialogForSet = new DialogContextSingleButton(getActivity());
        dialogForSet.show();
        dialogForSet.setContentText(getString(nStringID));
        dialogForSet.setCancelable(true);
        dialogForSet.setCanceledOnTouchOutside(true);
        dialogForSet.setConfirmText(getActivity().getResources().getString(R.string.make_sure));
        dialogForSet.setTitleVisible(false);
        // This later call replaces the true set two lines up, so touching outside the dialog does
        // not cancel it.
        dialogForSet.setCanceledOnTouchOutside(false);
        dialogForSet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (LogicLayer.Instance().GetRecordClient().IsStarted()) {
                    LogicLayer.Instance().GetRecordClient().Stop();
                }

                dialogForSet.dismissWithAnimation();
            }
        });

        dialogForSet.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() {
            @Override
            public void onClick(DialogContextSingleButton sweetAlertDialog) {

                if (LogicLayer.Instance().GetRecordClient().IsStarted()) {
                    LogicLayer.Instance().GetRecordClient().Stop();
                }
                dialogForSet.dismissWithAnimation();
            }
        });
    }

    /**
     * Must be set before the back row is tapped; onDestroyView checks for null, but the back
     * handler does not.
     */
    public void setInterUserSetChange(UserSetInterface theInter) {
        m_interUserSetChanged = theInter;
    }

    /**
     * Only theData is stored; it becomes the object that the inputs are read into and filled from.
     */
    public void setUserData(int nSelected, String strChanged, UserSetData theData) {
        m_userCustomizeData = theData;
    }

    /**
     * Requires theView from onCreateView. Bitrates are typed into EditTexts, while frame rates and
     * resolutions are TextViews that open a popup when tapped.
     */
    public void InitUserInput() {

        m_lineUserInput = (LinearLayout) theView.findViewById(R.id.line_user_input);

        m_editLandBitrate = (EditText) m_lineUserInput.findViewById(R.id.edit_land_ma);
        m_textLandFps = (TextView) m_lineUserInput.findViewById(R.id.text_land_zhen);
        m_editPortBitrate = (EditText) m_lineUserInput.findViewById(R.id.edit_port_ma);
        m_textPortFps = (TextView) m_lineUserInput.findViewById(R.id.text_port_zhen);
        m_textLandPix = (TextView) m_lineUserInput.findViewById(R.id.text_land_pix);
        m_textPortPix = (TextView) m_lineUserInput.findViewById(R.id.text_port_px);

        View.OnClickListener theListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.text_land_zhen: {

                        // The keyboard from a bitrate field is put down before the popup opens.
                        hideKeyBoard();

                        // "15" is passed to the popup as its starting string.
                        ZhenSetWindow dialog = new ZhenSetWindow(
                                getActivity(), "15");
                        dialog.addValueListener(new ZhenSetWindow.onValueListener() {

                            @Override
                            public void valueFinish(String theStr, final String strText) {
                                // Spaces are stripped so that getUserSetData can parse the value
                                // with Integer.parseInt.
                                theStr = theStr.replace(" ", "");
                                m_textLandFps.setText(theStr);
                            }

                        });

                        dialog.setFocusable(true);
                        dialog.setOutsideTouchable(true);
                        dialog.setAnimationStyle(R.style.AnimBottom_1);

                        // Anchored at the bottom of line_main and lifted by the navigation bar
                        // height so the popup sits above that bar.
                        dialog.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance().GetNavigationHeight(getActivity()));
                        break;
                    }
                    case R.id.text_land_pix: {
                        hideKeyBoard();

                        PixSetWindow dialog = new PixSetWindow(
                                getActivity(), "1920 * 1080", LogicLayer.ORIENTATION_LAND);
                        dialog.addValueListener(new PixSetWindow.onValueListener() {

                            @Override
                            public void valueFinish(String theStr, final String strText) {
                                // Kept with its spaces, for example "1920 * 1080"; splitPixString
                                // removes them when parsing.
                                m_textLandPix.setText(theStr);
                            }

                        });

                        dialog.setFocusable(true);
                        dialog.setOutsideTouchable(true);
                        dialog.setAnimationStyle(R.style.AnimBottom_1);

                        dialog.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance().GetNavigationHeight(getActivity()));
                        break;
                    }

                    // Portrait counterpart of the landscape frame rate case; it writes to
                    // m_textPortFps.
                    case R.id.text_port_zhen: {
                        hideKeyBoard();

                        ZhenSetWindow dialog = new ZhenSetWindow(
                                getActivity(), "15");
                        dialog.addValueListener(new ZhenSetWindow.onValueListener() {

                            @Override
                            public void valueFinish(String theStr, final String strText) {
                                theStr = theStr.replace(" ", "");
                                m_textPortFps.setText(theStr);
                            }

                        });

                        dialog.setFocusable(true);
                        dialog.setOutsideTouchable(true);
                        dialog.setAnimationStyle(R.style.AnimBottom_1);

                        dialog.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance().GetNavigationHeight(getActivity()));

                        break;
                    }
                    case R.id.text_port_px: {
                        hideKeyBoard();

                        // Portrait passes the swapped default string and ORIENTATION_VERTICAL.
                        PixSetWindow dialog = new PixSetWindow(
                                getActivity(), "1080 * 1920", LogicLayer.ORIENTATION_VERTICAL);
                        dialog.addValueListener(new PixSetWindow.onValueListener() {

                            @Override
                            public void valueFinish(String theStr, final String strText) {
                                m_textPortPix.setText(theStr);
                            }

                        });

                        dialog.setFocusable(true);
                        dialog.setOutsideTouchable(true);
                        dialog.setAnimationStyle(R.style.AnimBottom_1);

                        dialog.showAtLocation((View) theView.findViewById(R.id.line_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance().GetNavigationHeight(getActivity()));

                        break;
                    }

                    default:
                        break;
                }
            }
        };

        m_textLandPix.setOnClickListener(theListener);
        m_textPortPix.setOnClickListener(theListener);
        m_textLandFps.setOnClickListener(theListener);
        m_textPortFps.setOnClickListener(theListener);
    }

    /**
     * Hides the soft keyboard through each input's window token; the two resolution views are not
     * included.
     */
    public void hideKeyBoard() {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(m_editLandBitrate.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(m_textLandFps.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(m_editPortBitrate.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(m_textPortFps.getWindowToken(), 0);
    }

    /**
     * Saves the inputs under nIndex, then highlights row nIndex and resets the others. Each
     * unselected pass hides the input panel and the selected custom row shows it. Because the
     * custom row is last, nIndex 3 hides the panel three times and then shows it, while nIndex 0
     * to 2 ends hidden. nIndex outside 0 to 3 makes getUserSetData's list lookup throw.
     */
    public void setItemClick(int nIndex) {

        getUserSetData(nIndex);

        for (int i = 0; i < m_listRela.size(); i++) {

            if (i == nIndex) {
                m_listRela.get(i).setBackgroundColor(Color.parseColor("#FFE5E5E5"));
                m_listImageRight.get(i).setVisibility(View.VISIBLE);

                m_listTextView.get(i).getPaint().setFakeBoldText(true);
                m_listTextView.get(i).invalidate();

                if (nIndex == USER_CUSTOMIZE) {

                    theView.findViewById(R.id.line_user_input).setVisibility(View.VISIBLE);
                    // Refills the inputs from the data that getUserSetData just updated, so stored
                    // values reappear in any input that was empty.
                    setUserUIData();
                }

            } else {
                m_listRela.get(i).setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                m_listImageRight.get(i).setVisibility(View.INVISIBLE);
                TextPaint paint = m_listTextView.get(i).getPaint();
                paint.setFakeBoldText(false);
                m_listTextView.get(i).invalidate();

                theView.findViewById(R.id.line_user_input).setVisibility(View.GONE);

            }
        }
    }


    @Override
    public void onClick(View view) {

        // Maps each row id to its index, 0 to 3.
        switch (view.getId()) {
            case R.id.rela_item_1: {

                setItemClick(0);
                break;

            }
            case R.id.rela_item_2: {
                setItemClick(1);

                break;
            }
            case R.id.rela_item_3: {
                setItemClick(2);

                break;
            }
            case R.id.rela_item_4: {

                setItemClick(3);

                m_lineUserInput.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;

        }
    }

    /**
     * Writes the stored numbers into the inputs. A bitrate or frame rate of -1 counts as unset and
     * is skipped. A resolution is shown only when both sides are above 0, as "width * height"; for
     * example, 1280 and 720 give "1280 * 720".
     */
    public void setUserUIData() {

        if (m_userCustomizeData != null) {

            String strTemp = "";


            if (m_userCustomizeData.m_nLandBitrate != -1) {
                strTemp = "" + m_userCustomizeData.m_nLandBitrate;
                m_editLandBitrate.setText(strTemp);
                // Puts the cursor after the last digit.
                m_editLandBitrate.setSelection(strTemp.length());

            }

            if (m_userCustomizeData.m_nLandFps != -1) {

                strTemp = "" + m_userCustomizeData.m_nLandFps;
                m_textLandFps.setText(strTemp);
            }

            if (m_userCustomizeData.m_nPortBitrate != -1) {

                strTemp = "" + m_userCustomizeData.m_nPortBitrate;

                m_editPortBitrate.setText(strTemp);
                m_editPortBitrate.setSelection(strTemp.length());

            }

            if (m_userCustomizeData.m_nPortFps != -1) {

                strTemp = "" + m_userCustomizeData.m_nPortFps;
                m_textPortFps.setText(strTemp);
            }

            if (m_userCustomizeData.m_nLandWidth > 0 && m_userCustomizeData.m_nLandHeight > 0) {
                m_textLandPix.setText(m_userCustomizeData.m_nLandWidth + " * " + m_userCustomizeData.m_nLandHeight);
            }

            if (m_userCustomizeData.m_nPortWidth > 0 && m_userCustomizeData.m_nPortHeight > 0) {
                m_textPortPix.setText(m_userCustomizeData.m_nPortWidth + " * " + m_userCustomizeData.m_nPortHeight);
            }
        }
    }

    /**
     * Copies the inputs into m_userCustomizeData along with the row index and its label. An empty
     * input leaves the stored value as it was, and a resolution that splitPixString rejects leaves
     * both width and height unchanged. Non-empty text must be digits only, because
     * Integer.parseInt otherwise throws NumberFormatException.
     */
    public void getUserSetData(int nSelected) {

        m_userCustomizeData.m_nSelectedItem = nSelected;
        m_userCustomizeData.m_strSelectChanged = getActivity().getResources().getString(m_listStringID.get(nSelected));

        if (m_editLandBitrate.getText().toString().length() > 0) {
            m_userCustomizeData.m_nLandBitrate = Integer.parseInt(m_editLandBitrate.getText().toString());

        }

        if (m_textLandFps.getText().toString().length() > 0) {
            m_userCustomizeData.m_nLandFps = Integer.parseInt(m_textLandFps.getText().toString());
        }

        // For example, "1920 * 1080" splits to {"1920","1080"}, giving width 1920 and height 1080;
        // any parts after the second are ignored.
        String[] theArray = splitPixString(m_textLandPix.getText().toString());
        if (theArray != null) {
            m_userCustomizeData.m_nLandWidth = Integer.parseInt(theArray[0]);
            m_userCustomizeData.m_nLandHeight = Integer.parseInt(theArray[1]);

        }

        if (m_editPortBitrate.getText().toString().length() > 0) {
            m_userCustomizeData.m_nPortBitrate = Integer.parseInt(m_editPortBitrate.getText().toString());
        }

        if (m_textPortFps.getText().toString().length() > 0) {
            m_userCustomizeData.m_nPortFps = Integer.parseInt(m_textPortFps.getText().toString());
        }

        theArray = splitPixString(m_textPortPix.getText().toString());
        if (theArray != null) {
            m_userCustomizeData.m_nPortWidth = Integer.parseInt(theArray[0]);
            m_userCustomizeData.m_nPortHeight = Integer.parseInt(theArray[1]);
        }
    }

    /**
     * Removes spaces, splits around "*", and returns the parts. It returns null for null or empty
     * input, or when fewer than two parts remain; for example, "720" gives one part and so returns
     * null.
     */
    public String[] splitPixString(String strPix) {

        String[] theArray = null;

        if (strPix != null && strPix.length() > 0) {

            if (strPix != null && strPix.length() > 0) {
                // 查找“*”
                theArray = strPix.replace(" ", "").split("\\*");
            }

            if (theArray.length < 2) {
                theArray = null;
            }
        }

        return theArray;
    }
}
