/*
 * Builds and wires the app's side menu: onCreateView inflates the menu layout, stores its rows,
 * icons and dividers in static fields, gives labels one asset font and icon glyphs another, and
 * attaches click handlers that mostly delegate to static methods of HomeActivity. Stored
 * preferences hold the shared state: "color" is "1" for night mode and "0" otherwise, "colorapp"
 * keeps the theme color, and "list" records which of two list layouts was picked. applyNightMode
 * recolors the stored views, so it works only after onCreateView has filled those fields.
 * setColorTheme, the two list rows and the night switch each write their preference and then
 * relaunch StartActivity or restart the app, so the new choice is read back on the next start.
 */
package com.minotec.docbao.Thanhmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.application;
import com.minotec.docbao.AppUtils;

@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment {
    /**
     * Static view references shared by every instance and overwritten by each onCreateView call;
     * applyNightMode reads them, so they must be assigned before it runs.
     */
    @SuppressLint("StaticFieldLeak")
	static View rootView, dividerFirst, dividerSecond, dividerThird, dividerFourth, dividerFifth, dividerSixth, dividerSeventh, dividerEighth, dividerNinth, dividerTenth,
            dividerEleventh, dividerTwelfth, websiteDivider, dividerThirteenth, dividerFourteenth;
    /**
     * Set in onCreate from getActivity() and used afterwards for assets, package name and
     * preference reads and writes.
     */
    @SuppressLint("StaticFieldLeak")
	static Context appContext;
    /**
     * Public static labels and icons recolored by applyNightMode; the option and color icons also
     * get click handlers in onCreateView.
     */
    public static TextView nightIcon, address2Text, icon1Text, icon2Text, address1Text, readIcon, readTitleText,
            loveTitleText, loveIcon, optionsText, userFbText, versionText, versionNumberText, termsText, feedbackText, ratingText,
            option1Text, option2Text, title1Text, title2Text, colorIcon1, colorIcon2, colorIcon3, colorIcon4, nightTitleText, nightIcon2Text,
            userImageIcon, heartCountText;
    @SuppressLint("StaticFieldLeak")
	static TextView termsIcon, ratingIcon, copyrightText, mailIcon, karaokeText, karaokeIcon, websiteIcon, websiteText;
    @SuppressLint("StaticFieldLeak")
	static RelativeLayout hatLayout, optionsLayout, websiteLayout;
    /**
     * Frame containers looked up in onCreateView; unlike the views above they are per-instance
     * fields.
     */
    public FrameLayout imageFrame1, imageFrame2, imageFrame3, imageFrame4, imageFrame5, imageFrame6;
    @SuppressLint("StaticFieldLeak")
	static ImageView iconView;
    @SuppressLint("StaticFieldLeak")
	static ImageView adImage1, adImage2;
    /**
     * Label font loaded from the "agency.ttf" asset on each onCreateView call and applied to the
     * menu's text rows.
     */
    public static Typeface typeFontAgency;

    /**
     * Icon font loaded from the "fontawesome-webfont.ttf" asset, so the glyph text set on icon
     * views renders as symbols.
     */
    Typeface typeFontIcon;

    static String cachedValue = "";
    public static String pendingColorName = "";

    String listMode = "list1";

    /**
     * Public no-argument constructor, which the Fragment framework needs to recreate the fragment
     * after a configuration change or process restart.
     */
    public MenuFragment() {
    }

    /**
     * Recolors the whole menu for night or day mode, from the static views set in onCreateView;
     * calling it before that view setup would hit null fields. Night mode gives a black
     * background, white text, red rating and website icons, and dark gray (#FF222222) dividers and
     * options header. Day mode gives black text, light gray (#dadedd) dividers and an options
     * header painted with application.appColor.
     */
    public void applyNightMode(boolean enabled) {
        if (enabled) {
            rootView.setBackgroundColor(Color.BLACK);
            address1Text.setTextColor(Color.WHITE);
            address2Text.setTextColor(Color.WHITE);
            icon1Text.setTextColor(Color.WHITE);
            icon2Text.setTextColor(Color.WHITE);
            ratingIcon.setTextColor(Color.RED);
            termsIcon.setTextColor(Color.WHITE);
            mailIcon.setTextColor(Color.WHITE);
            nightIcon.setTextColor(Color.WHITE);
            heartCountText.setTextColor(Color.WHITE);
            versionText.setTextColor(Color.WHITE);
            feedbackText.setTextColor(Color.WHITE);
            termsText.setTextColor(Color.WHITE);
            ratingText.setTextColor(Color.RED);
            versionNumberText.setTextColor(Color.WHITE);
            nightTitleText.setTextColor(Color.WHITE);
            loveTitleText.setTextColor(Color.WHITE);
            title1Text.setTextColor(Color.WHITE);
            title2Text.setTextColor(Color.WHITE);
            userImageIcon.setTextColor(Color.WHITE);
            readIcon.setTextColor(Color.WHITE);
            userFbText.setTextColor(Color.WHITE);
            readTitleText.setTextColor(Color.WHITE);
            loveIcon.setTextColor(Color.WHITE);
            optionsText.setTextColor(Color.WHITE);
            nightIcon2Text.setTextColor(Color.WHITE);
            // In night mode the options header is dark gray rather than the theme color, so it
            // blends with the black background.
            optionsLayout.setBackgroundColor(Color.parseColor("#FF222222"));
            copyrightText.setTextColor(Color.WHITE);
            dividerTenth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerEleventh.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerFirst.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerSecond.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerThird.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerFourth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerFourteenth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerThirteenth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerFifth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerSixth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerSeventh.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerEighth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerTwelfth.setBackgroundColor(Color.parseColor("#FF222222"));
            dividerNinth.setBackgroundColor(Color.parseColor("#FF222222"));
            websiteDivider.setBackgroundColor(Color.parseColor("#FF222222"));
            karaokeText.setTextColor(Color.WHITE);
            karaokeIcon.setTextColor(Color.WHITE);
            websiteText.setTextColor(Color.WHITE);
            websiteIcon.setTextColor(Color.RED);
        } else {

            // Day branch: dividers return to a light gray that shows against the white background
            // set below.
            dividerTenth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerEleventh.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerFirst.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerSecond.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerThird.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerFourth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerFourteenth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerThirteenth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerFifth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerSixth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerSeventh.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerEighth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerTwelfth.setBackgroundColor(Color.parseColor("#dadedd"));
            dividerNinth.setBackgroundColor(Color.parseColor("#dadedd"));
            websiteDivider.setBackgroundColor(Color.parseColor("#dadedd"));
            heartCountText.setTextColor(Color.BLACK);
            rootView.setBackgroundColor(Color.WHITE);
            address1Text.setTextColor(Color.BLACK);
            address2Text.setTextColor(Color.BLACK);
            feedbackText.setTextColor(Color.BLACK);
            ratingIcon.setTextColor(Color.BLACK);
            termsIcon.setTextColor(Color.BLACK);
            mailIcon.setTextColor(Color.BLACK);
            icon1Text.setTextColor(Color.BLACK);
            icon2Text.setTextColor(Color.BLACK);
            copyrightText.setTextColor(Color.BLACK);
            readIcon.setTextColor(Color.BLACK);
            userFbText.setTextColor(Color.BLACK);
            readTitleText.setTextColor(Color.BLACK);
            nightIcon.setTextColor(Color.BLACK);
            nightIcon2Text.setTextColor(Color.BLACK);
            karaokeText.setTextColor(Color.BLACK);
            karaokeIcon.setTextColor(Color.BLACK);
            versionText.setTextColor(Color.BLACK);
            userImageIcon.setTextColor(Color.BLACK);
            // The options label stays white in day mode too, because its header background is the
            // theme color rather than white.
            optionsText.setTextColor(Color.WHITE);
            // Color.parseColor throws IllegalArgumentException if application.appColor is not a
            // valid color string such as "#RRGGBB".
            optionsLayout.setBackgroundColor(Color.parseColor(application.appColor));
            loveTitleText.setTextColor(Color.BLACK);
            termsText.setTextColor(Color.BLACK);
            ratingText.setTextColor(Color.BLACK);
            versionNumberText.setTextColor(Color.BLACK);
            nightTitleText.setTextColor(Color.BLACK);
            loveIcon.setTextColor(Color.BLACK);
            title1Text.setTextColor(Color.BLACK);
            title2Text.setTextColor(Color.BLACK);
            websiteText.setTextColor(Color.BLACK);
            websiteIcon.setTextColor(Color.BLACK);
        }
    }

    /**
     * Switches the theme color. When the requested color already matches application.appColor and
     * night mode is off ("color" is "0"), it only shows a toast. Otherwise it turns night mode
     * off, stores the new color in memory and under "colorapp", then starts StartActivity and
     * finishes HomeActivity so the app rebuilds with the new color. Any exception, for example one
     * from a preference read, is caught and the call does nothing more.
     */
    public void setColorTheme(String color) {
        try {
            // Both conditions are needed to skip the relaunch: the same color while in night mode
            // still goes through, because that path also turns night mode off.
            if (application.appColor.equalsIgnoreCase(color) && AppUtils.getPreference(this.getContext(), "color").equalsIgnoreCase("0")) {
                Toast.makeText(HomeActivity.activity, "", Toast.LENGTH_LONG)
                        .show();
            } else {
                // Night mode is cleared first, since applyNightMode would otherwise paint the
                // options header dark gray instead of the chosen color.
                AppUtils.putString(appContext, "color", "0");
                application.appColor = color;
				AppUtils.putString(getContext(), "colorapp", application.appColor);
                // The relaunch goes through the static HomeActivity.activity reference, so
                // HomeActivity must have set it before this runs.
                Intent intent = new Intent(HomeActivity.activity, StartActivity.class);
                HomeActivity.activity.startActivity(intent);
                HomeActivity.activity.finish();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Marks which of the two list-layout options is selected. The chosen one gets white text in
     * night mode or black text in day mode, and the other gets color 0, which is fully transparent
     * ARGB, so its glyph disappears. A selected value other than "1" or "2" changes neither view.
     * For example, with "color" = "0" and selected = "2", firstOption turns transparent and
     * secondOption turns black.
     */
    public void highlightOption(TextView firstOption, TextView secondOption, String selected) {
        if (AppUtils.getPreference(appContext, "color").equalsIgnoreCase("1")) {
            if (selected.equalsIgnoreCase("1")) {
                secondOption.setTextColor(0);
                firstOption.setTextColor(Color.WHITE);
            }
            if (selected.equalsIgnoreCase("2")) {
                firstOption.setTextColor(0);
                secondOption.setTextColor(Color.WHITE);
            }
        } else {
            if (selected.equalsIgnoreCase("1")) {
                secondOption.setTextColor(0);
                firstOption.setTextColor(Color.BLACK);
            }
            if (selected.equalsIgnoreCase("2")) {
                firstOption.setTextColor(0);
                secondOption.setTextColor(Color.BLACK);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

    }

    @Override
    public void onCreate(Bundle bundle) {
        // Stored before onCreateView runs, which the fragment lifecycle guarantees, because
        // onCreateView reads assets through this context.
        appContext = this.getActivity();

        super.onCreate(bundle);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        typeFontAgency = Typeface.createFromAsset(appContext.getAssets(), "agency.ttf");
        typeFontIcon = Typeface.createFromAsset(appContext.getAssets(), "fontawesome-webfont.ttf");
        PackageInfo packageInfo = null;
        {
            // Inflated with a null parent, so the layout is not attached here; the returned view
            // is added to the container by the framework.
            rootView = layoutInflater.inflate(R.layout.menu_layout, null);
            dividerFirst = rootView.findViewById(R.id.v33);
            dividerSecond = rootView.findViewById(R.id.v44);
            dividerThird = rootView.findViewById(R.id.v55);
            dividerFourth = rootView.findViewById(R.id.v66);
            dividerFifth = rootView.findViewById(R.id.v88);
            dividerSixth = rootView.findViewById(R.id.v99);
            dividerSeventh = rootView.findViewById(R.id.v100);
            dividerEighth = rootView.findViewById(R.id.v110);
            dividerNinth = rootView.findViewById(R.id.view44334);
            dividerTenth = rootView.findViewById(R.id.v11);
            dividerEleventh = rootView.findViewById(R.id.v22);
            dividerTwelfth = rootView.findViewById(R.id.v111);
            websiteDivider = rootView.findViewById(R.id.vwebsite);
            dividerThirteenth = rootView.findViewById(R.id.v333);
            dividerFourteenth = rootView.findViewById(R.id.v666);
            copyrightText = rootView.findViewById(R.id.txtcopyright);
            address1Text = rootView.findViewById(R.id.add1);
            address2Text = rootView.findViewById(R.id.add2);
            // The first address line shows StartActivity.addressText only when that text is
            // non-empty; otherwise the layout's own text stays.
            if (!StartActivity.addressText.equals("")) {
                if (!StartActivity.addressText.equals(null)) {
                    address1Text.setText(StartActivity.addressText);
                }
            }
            // Both address lines open the same dialog through HomeActivity.showDialogFragment.
            address1Text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HomeActivity.showDialogFragment();
                }
            });
            address2Text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HomeActivity.showDialogFragment();
                }
            });
            copyrightText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new AlertDialog.Builder(getContext())
                            .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                            .setTitle("?")
                            .setMessage(".")
                            .setPositiveButton("4", new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                application.pendingText = "";
                                                return;
                                            }
                                            catch (ActivityNotFoundException localActivityNotFoundException) {
                                                return;
                                            }
                                        }
                                    }).setNegativeButton("5", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });
            websiteText = rootView.findViewById(R.id.txtwebsite);
            websiteText.setTypeface(typeFontAgency);
            websiteIcon = rootView.findViewById(R.id.icwebsite);
            websiteIcon.setText(new String(new char[]{}));
            websiteIcon.setTypeface(typeFontIcon);
            websiteLayout = rootView.findViewById(R.id.Rewebsite);
            websiteLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });
            termsIcon = (TextView) rootView.findViewById(R.id.icdieukhoang);
            termsIcon.setText(new String(new char[]{}));
            termsIcon.setTypeface(typeFontIcon);
            mailIcon = (TextView) rootView.findViewById(R.id.icmailgopy);
            mailIcon.setText(new String(new char[]{}));
            mailIcon.setTypeface(typeFontIcon);
            ratingIcon = rootView.findViewById(R.id.icbinhchon);
            ratingIcon.setText(new String(new char[]{}));
            ratingIcon.setTypeface(typeFontIcon);
            karaokeIcon = rootView.findViewById(R.id.ickara);
            karaokeIcon.setText(new String(new char[]{}));
            karaokeIcon.setTypeface(typeFontIcon);
            colorIcon1 = rootView.findViewById(R.id.iccolor1);
            colorIcon1.setText(new String(new char[]{}));
            colorIcon1.setTypeface(typeFontIcon);
            // All four color icons route through setColorTheme, which decides between a toast and
            // a full relaunch.
            colorIcon1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setColorTheme("");
                }
            });

            colorIcon2 = rootView.findViewById(R.id.iccolor2);
            colorIcon2.setText(new String(new char[]{}));
            colorIcon2.setTypeface(typeFontIcon);
            colorIcon2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setColorTheme("");
                }
            });
            colorIcon3 = rootView.findViewById(R.id.iccolor3);
            colorIcon3.setText(new String(new char[]{}));
            colorIcon3.setTypeface(typeFontIcon);
            colorIcon3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setColorTheme("");
                }
            });
            colorIcon4 = rootView.findViewById(R.id.iccolor4);
            colorIcon4.setText(new String(new char[]{}));
            colorIcon4.setTypeface(typeFontIcon);
            colorIcon4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    setColorTheme("");
                }
            });
            // The label font is applied before and after setText; the second call repeats the
            // first and has no extra effect.
            karaokeText = rootView.findViewById(R.id.txtkara);
            karaokeText.setTypeface(typeFontAgency);
            karaokeText.setText("");
            karaokeText.setTypeface(typeFontAgency);
            // The karaoke icon's text and font are set again here with the same values as when it
            // was first looked up above.
            karaokeIcon.setText(new String(new char[]{}));
            karaokeIcon.setTypeface(typeFontIcon);
            nightIcon2Text = rootView.findViewById(R.id.titnightt);
            nightIcon2Text.setTypeface(typeFontAgency);
            hatLayout = (RelativeLayout) rootView.findViewById(R.id.rehat);
            // Both the header row and the options row call HomeActivity.shareApp.
            hatLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HomeActivity.shareApp();
                }
            });
            userFbText = rootView.findViewById(R.id.txtusrfb);
            userFbText.setTypeface(typeFontAgency);
            optionsText = rootView.findViewById(R.id.txttuychon);
            optionsText.setText("");
            optionsText.setTypeface(typeFontAgency);
            optionsLayout = (RelativeLayout) rootView.findViewById(R.id.Retuychon);
            optionsLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HomeActivity.shareApp();
                }
            });
            userImageIcon = rootView.findViewById(R.id.txtimguser);
            userImageIcon.setText(new String(new char[]{}));
            userImageIcon.setTypeface(typeFontIcon);
            feedbackText = (TextView) rootView.findViewById(R.id.txtgopy);
            feedbackText.setTypeface(typeFontAgency);
            feedbackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A popup URL containing "http" opens the dialog fragment; any other value,
                    // including an empty one, opens the startup dialog instead.
                    if (StartActivity.popupUrl.contains("http")) {

                        HomeActivity.showDialogFragment();
                    } else {
                        HomeActivity.showStartupDialog();
                    }
                }
            });
            icon1Text = rootView.findViewById(R.id.ic1);
            icon1Text.setText(new String(new char[]{}));
            icon1Text.setTypeface(typeFontIcon);
            icon2Text = rootView.findViewById(R.id.ic2);
            icon2Text.setText(new String(new char[]{}));
            icon2Text.setTypeface(typeFontIcon);
            readIcon = rootView.findViewById(R.id.icdadoc);
            readIcon.setText(new String(new char[]{}));
            readIcon.setTypeface(typeFontIcon);
            nightIcon = rootView.findViewById(R.id.icnight);
            nightIcon.setText(new String(new char[]{}));
            nightIcon.setTypeface(typeFontIcon);
            heartCountText = rootView.findViewById(R.id.txtcoutheart);
            heartCountText.setTypeface(typeFontAgency);
            readTitleText = rootView.findViewById(R.id.tidadoc);
            readTitleText.setTypeface(typeFontAgency);
            loveTitleText = rootView.findViewById(R.id.titlove);
            loveTitleText.setTypeface(typeFontAgency);
            loveIcon = rootView.findViewById(R.id.iclove);
            loveIcon.setText(new String(new char[]{}));
            loveIcon.setTypeface(typeFontIcon);
            versionText = rootView.findViewById(R.id.txtversion);
            versionText.setTypeface(typeFontAgency);
            termsText = (TextView) rootView.findViewById(R.id.txtdieukhoan);
            termsText.setText("Clip tin t\u1ee9c - Breaking");
            termsText.setTypeface(typeFontAgency);
            ratingText = rootView.findViewById(R.id.txtbinhchon);
            ratingText.setTypeface(typeFontAgency);
            versionNumberText = rootView.findViewById(R.id.txtnumversion);
            versionNumberText.setTypeface(typeFontAgency);
            nightTitleText = rootView.findViewById(R.id.titnight);
            nightTitleText.setTypeface(typeFontAgency);
            try {
                // Reads this app's own package info to show its versionName below; a lookup
                // failure is only logged.
                packageInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
            }
            versionNumberText.setText(packageInfo.versionName);

            title1Text = rootView.findViewById(R.id.tit1);
            title1Text.setTypeface(typeFontAgency);
            title2Text = rootView.findViewById(R.id.tit2);
            title2Text.setTypeface(typeFontAgency);
            option1Text = rootView.findViewById(R.id.cb1);
            option1Text.setText(new String(new char[]{}));
            option1Text.setTypeface(typeFontIcon);
            option2Text = rootView.findViewById(R.id.cb2);
            option2Text.setText(new String(new char[]{}));
            option2Text.setTypeface(typeFontIcon);
            // On screens 500 or fewer units wide, as reported by HomeActivity.screenWidth, the two
            // icons shrink to 14 sp so the row fits.
            if (HomeActivity.screenWidth <= 500) {
                icon1Text.setTextSize(14);
                icon2Text.setTextSize(14);
            }
            imageFrame1 = (FrameLayout) rootView.findViewById(R.id.imgv1);
            imageFrame2 = (FrameLayout) rootView.findViewById(R.id.imgv2);
            imageFrame3 = (FrameLayout) rootView.findViewById(R.id.imgv3);
            imageFrame4 = (FrameLayout) rootView.findViewById(R.id.imgv4);
            imageFrame5 = (FrameLayout) rootView.findViewById(R.id.imgv5);
            imageFrame6 = (FrameLayout) rootView.findViewById(R.id.imgv6);
            rootView.findViewById(R.id.Redieukhoang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            rootView.findViewById(R.id.Rebinhchongopy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivity.emptyHook();
                }
            });
            adImage1 = (ImageView) rootView.findViewById(R.id.imgad1);

            adImage2 = (ImageView) rootView.findViewById(R.id.imgad2);

            // Saved-articles and history rows open their screens through static HomeActivity
            // methods.
            rootView.findViewById(R.id.Re3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.openSavedArticles();
                }
            });
            rootView.findViewById(R.id.Ref).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.emptyHook();
                }
            });
            rootView.findViewById(R.id.Reee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivity.openHistory();
                }
            });

            rootView.findViewById(R.id.Reede).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating row builds a store link from this app's package name.
                    String packageName = appContext.getPackageName();
                    // Open the store app; fall back to the web page when none is installed
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                        return;
                    } catch (ActivityNotFoundException localActivityNotFoundException) {
                    }
                    // Reached only when no app handles the market URI, for example on a device
                    // without a store app; the same listing then opens in a browser.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            });
            rootView.findViewById(R.id.Rebinhchon).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same URL test as the feedback row, but without a usable URL this row only
                    // shows a toast.
                    if (StartActivity.popupUrl.contains("http")) {
                        HomeActivity.showDialogFragment();
                    } else Toast.makeText(getContext(), "", Toast.LENGTH_LONG)
                            .show();
                }
            });
            // Shows the stored list choice as soon as the options are set up; before night mode is
            // applied below, the preference read here already picks white or black.
            highlightOption(option1Text, option2Text, AppUtils.getPreference(appContext, "list"));
            RelativeLayout Re1 = (RelativeLayout) rootView.findViewById(R.id.Re1);
            RelativeLayout Re2 = (RelativeLayout) rootView.findViewById(R.id.Re2);

            // Each list row highlights its option, stores the choice under "list" and restarts the
            // app so the list is rebuilt with the chosen layout. Exceptions are swallowed, so a
            // failed restart leaves the new preference stored.
            Re1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        highlightOption(option1Text, option2Text, "1");
                        AppUtils.putString(appContext, "list", "1");
                        HomeActivity.restartApp();
                    } catch (Exception localException) {

                    }
                }
            });
            Re2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        highlightOption(option1Text, option2Text, "2");
                        AppUtils.putString(appContext, "list", "2");
                        HomeActivity.restartApp();
                    } catch (Exception localException) {
                    }
                }
            });
            final SwitchCompat nightSwitch = (SwitchCompat) rootView.findViewById(R.id.cbnight);

            // The switch state is set before its listener is attached, so this initial setChecked
            // does not trigger the relaunch in the listener. Night mode colors are applied here
            // from the same preference.
            if (AppUtils.getPreference(appContext, "color").equalsIgnoreCase("1")) {
                nightSwitch.setChecked(true);
                applyNightMode(true);
            } else {
                nightSwitch.setChecked(false);
                applyNightMode(false);
            }
            // Every toggle saves the new mode under "color" and relaunches StartActivity,
            // finishing HomeActivity, so the whole app picks up the mode rather than just this
            // menu. If the relaunch throws, HomeActivity.restartApp is tried instead.
            nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (nightSwitch.isChecked()) {
							AppUtils.putString(appContext, "color", "1");
                            nightSwitch.setDrawingCacheBackgroundColor(Color.WHITE);
                        } else {
                            AppUtils.putString(appContext, "color", "0");
                            nightSwitch.setDrawingCacheBackgroundColor(Color.BLACK);
                        }
                        Intent intent = new Intent(HomeActivity.activity, StartActivity.class);
                        HomeActivity.activity.startActivity(intent);
                        HomeActivity.activity.finish();
                    } catch (Exception localException) {
                        HomeActivity.restartApp();
                    }
                }
            });
            // Reapplies the option highlight from the stored "list" value after night mode has
            // recolored the menu.
            highlightOption(option1Text, option2Text, AppUtils.getPreference(appContext, "list"));
        }

        // The same view is also kept in the static rootView field, which applyNightMode uses for
        // the background color.
        return rootView;
    }
}
