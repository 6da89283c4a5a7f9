/*
 * Builds one of five option screens from four layouts, chosen by the integer extra
 * "contentNumber": message an entered number through WhatsApp, message or share a link to a saved
 * own number (two views of one layout), open a WhatsApp chat with an entered number, or compare
 * the installed WhatsApp version with one read from a web page. Each initiate method sets its
 * layout, binds views into the shared fields, binds mAdView and then starts the ads, and wires
 * click listeners that build intents aimed at the com.whatsapp package. The saved own number is
 * kept in the "MyContact" preferences and mirrored in finalNumber, which the prompt dialog, the
 * link text and sendMsgMY all read. The update check runs RetrieveFeedTask in the background and
 * changes the views from its onPostExecute.
 */
package com.apps.shoan.wa_tools.combined_dm_my_sp_cfu;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.shoan.wa_tools.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MainActivity extends AppCompatActivity {
    TextView phoneTxt, linkEdit, layoutTitle;
    EditText msgEdit, codeEdit, numberEdit;
    ImageButton sendMsg, linkCopy;
    ImageView numberEditMY;
    /**
     * Holds the saved own number as "+<code> <number>", or "" when none is saved; the prompt, the
     * link and sendMsgMY each strip '+' and spaces from it before use.
     */
    String finalNumber;
    /**
     * Scratch values of the number prompt's Save handler, overwritten on every save.
     */
    String ContactNumber;
    String CountryCode;

    TextView installedVer, latestText, latestVer;
    Button latestBtn;
    /**
     * installedVersion is set in initiateCFU before the task starts; latestVersion is set only in
     * onPostExecute, which compares the two.
     */
    String installedVersion, latestVersion;
    ProgressBar spinner;

    /**
     * Created in initiateAds, which every initiate method calls, so onResume can read it once
     * onCreate has handled option IDs 0 to 4.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    public void onBackPressed() {
        // Finishing first and then running the default handling closes this screen even while the
        // number prompt would otherwise hold it open.
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 when the key is absent, so a missing "contentNumber" opens the
        // DM screen; values outside 0 to 4 set no layout.
        int optionID = getIntent().getExtras().getInt("contentNumber");

        switch (optionID) {
            case 0:
                initiateDM();
                break;

            case 1:
                // true shows the own-number messaging panel, while option 4 passes false to show
                // the link panel of the same layout.
                initiateMY(true);
                break;

            case 2:
                initiateSP();
                break;

            case 3:
                initiateCFU();
                break;

            case 4:
                initiateMY(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        // The interstitial loads asynchronously, so on the first resume right after onCreate it is
        // normally still loading; it appears on a later resume, such as on returning from
        // WhatsApp.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onResume();
    }

    /**
     * mAdView must already point at the banner in the current layout; each initiate method binds
     * it just before this call.
     */
    private void initiateAds() {
        MobileAds.initialize(this, getResources().getString(R.string.admobssAppId));

        AdRequest bannerRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(bannerRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admobs_my_full));

        AdRequest interstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
    }

    private void initiateDM() {
        // initiate layout
        setContentView(R.layout.activity_dm_main);

        // initiate ads
        mAdView = findViewById(R.id.adView_dm);
        initiateAds();

        // initiate DM
        codeEdit = findViewById(R.id.countryEdit);
        numberEdit = findViewById(R.id.numberEdit);
        msgEdit = findViewById(R.id.msgEdit);
        sendMsg = findViewById(R.id.send_msg);

        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String cntCode = codeEdit.getText().toString();
                final String cntNumber = numberEdit.getText().toString();
                final String cntMsg = msgEdit.getText().toString();

                // Fields are checked in order: code, then number, then message. Only the first
                // empty one gets a toast and focus, and text made only of spaces counts as filled.
                if (cntCode.contentEquals("")) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.valid_cc), Toast.LENGTH_SHORT).show();
                    codeEdit.setText("");
                    codeEdit.requestFocus();
                    return;
                } else if (cntNumber.contentEquals("")) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.valid_contact), Toast.LENGTH_SHORT).show();
                    numberEdit.setText("");
                    numberEdit.requestFocus();
                    return;
                } else if (cntMsg.contentEquals("")) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.valid_msg), Toast.LENGTH_SHORT).show();
                    msgEdit.setText("");
                    msgEdit.requestFocus();
                    return;
                }

                sendMsgDM(cntCode, cntNumber, cntMsg);
            }
        });
    }

    private void initiateMY(boolean state) {
        // initiate layout
        setContentView(R.layout.activity_my_main);

        // initiate ads
        mAdView = findViewById(R.id.adView_my);
        initiateAds();

        // initiate MY
        layoutTitle = findViewById(R.id.layout_title);
        phoneTxt = findViewById(R.id.phoneTxt);
        sendMsg = findViewById(R.id.send_msg);
        msgEdit = findViewById(R.id.msgEdit);
        numberEditMY = findViewById(R.id.edit_number);
        linkCopy = findViewById(R.id.copy_link);
        linkEdit = findViewById(R.id.linkEdit);

        // load my contact number
        SharedPreferences shp = getSharedPreferences("MyContact", MODE_PRIVATE);
        finalNumber = shp.getString("contact", "");
        phoneTxt.setText(finalNumber);

        // options visibility handling
        RelativeLayout myLayout = findViewById(R.id.my_layout);
        RelativeLayout ltmLayout = findViewById(R.id.link_layout);
        // Both panels stay in the layout; INVISIBLE hides one but keeps its space, and the title
        // also serves as the prompt dialog's title.
        if (state) {
            myLayout.setVisibility(View.VISIBLE);
            ltmLayout.setVisibility(View.INVISIBLE);
            layoutTitle.setText(getResources().getString(R.string.opt_my));
        } else {
            myLayout.setVisibility(View.INVISIBLE);
            ltmLayout.setVisibility(View.VISIBLE);
            layoutTitle.setText(getResources().getString(R.string.opt_ltm));
        }

        // initiate directly opening dialog box to obtain required inputs from user (create link)
        if (finalNumber.contentEquals("")) {
            getMyNumber();
        } else {
            String finalNumberEdit = finalNumber.replace(" ", "").replace("+", "");
            String linkString = "https://wa.me/" + finalNumberEdit;
            linkEdit.setText(linkString);
        }

        // send message to the saved number through WhatsApp
        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String cntMsg = msgEdit.getText().toString();
                // Unlike the DM screen, no empty-message check is made; the text goes to sendMsgMY
                // as typed.
                sendMsgMY(cntMsg);
            }
        });

        // edit number button clicker
        numberEditMY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMyNumber();
            }
        });

        // copy link to clipboard button clicker
        linkCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                // Trimming drops any surrounding whitespace so the copied link is the bare URL.
                ClipData clip = ClipData.newPlainText("Copied Text", linkEdit.getText().toString().trim());
                clipboard.setPrimaryClip(clip);

                // The snackbar is anchored to the activity_confirm view, which must exist in this
                // layout.
                RelativeLayout mainLayout = findViewById(R.id.activity_confirm);
                Snackbar snackbar = Snackbar.make(mainLayout, getResources().getString(R.string.msg_copied), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        });

        linkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shown link text with whatever app handles ACTION_VIEW for that URI.
                Uri webAddress = Uri.parse(linkEdit.getText().toString().trim());
                Intent goToLink = new Intent(Intent.ACTION_VIEW, webAddress);
                startActivity(goToLink);
            }
        });
    }

    private void initiateSP() {
        // initiate layout
        setContentView(R.layout.activity_sp_main);

        // initiate ads
        mAdView = findViewById(R.id.adView_sp);
        initiateAds();

        // initiate SP
        codeEdit = findViewById(R.id.countryEdit);
        numberEdit = findViewById(R.id.numberEdit);
        sendMsg = findViewById(R.id.send_msg);

        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String cntCode = codeEdit.getText().toString();
                final String cntNumber = numberEdit.getText().toString();

                // Same ordered checks as the DM screen, without a message field.
                if (cntCode.contentEquals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_cc), Toast.LENGTH_SHORT).show();
                    codeEdit.setText("");
                    codeEdit.requestFocus();
                    return;
                } else if (cntNumber.contentEquals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_contact), Toast.LENGTH_SHORT).show();
                    numberEdit.setText("");
                    numberEdit.requestFocus();
                    return;
                }

                // The message argument is not read by sendMsgSP, which sets its own body.
                sendMsgSP(cntCode, cntNumber, " ");
            }
        });
    }

    private void initiateCFU() {
        // initiate layout
        setContentView(R.layout.activity_cfu_main);

        // initiate ads
        mAdView = findViewById(R.id.adView_cfu);
        initiateAds();

        // initiate Check for Updates
        installedVer = findViewById(R.id.installed_version);
        latestText = findViewById(R.id.latest_text);
        latestVer = findViewById(R.id.latest_version);
        latestBtn = findViewById(R.id.update_btn);
        spinner = findViewById(R.id.progressBar);

        // The spinner stays visible and the version and button stay hidden until the page has
        // been read.
        spinner.setVisibility(View.VISIBLE);
        latestVer.setVisibility(View.INVISIBLE);
        latestBtn.setVisibility(View.INVISIBLE);

        // get installed version
        installedVersion = getInstalledVersion();

        // get latest version
        RetrieveFeedTask myTask = new RetrieveFeedTask();
        // The task reads the page off the main thread; its onPostExecute then fills latestVer and
        // switches the spinner and button.
        myTask.execute();

        latestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The update button opens a web page with ACTION_VIEW rather than an app store
                // entry.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.whatsapp.com/android"));
                startActivity(goToMarket);
            }
        });
    }

    // DM begins
    public void sendMsgDM(String countryCode, String contactNumber, String Message) {
        String textLink = ("+" + countryCode + " " + contactNumber).replace("+", "").replace(" ", "");

        // The action given to the constructor is replaced by setAction(ACTION_SEND); the jid extra
        // picks the chat and setPackage limits resolution to com.whatsapp.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.putExtra("jid", textLink + "@s.whatsapp.net");
        i.putExtra(Intent.EXTRA_TEXT, Message);
        i.setAction(Intent.ACTION_SEND);
        i.setPackage("com.whatsapp");
        i.setType("text/plain");
        startActivity(i);
    }
    // DM ends

    // MY begins
    public void sendMsgMY(String msg) {
        // finalNumber holds the form "+44 12345", which becomes "4412345" here.
        String textLink = finalNumber.replace("+", "").replace(" ", "");

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.putExtra("jid", textLink + "@s.whatsapp.net");
        i.putExtra(Intent.EXTRA_TEXT, msg);
        i.setAction(Intent.ACTION_SEND);
        i.setPackage("com.whatsapp");
        i.setType("text/plain");
        startActivity(i);
    }

    /**
     * Inflates the two-field prompt; Save validates and stores the number, while Cancel, back or a
     * tap outside closes the activity only when no number was saved before.
     */
    public void getMyNumber() {
        AlertDialog.Builder alert;
        final EditText number, code;

        LayoutInflater li = LayoutInflater.from(MainActivity.this);
        View promptsView = li.inflate(R.layout.layout_get_number, null);

        number = promptsView.findViewById(R.id.contactNumber);
        code = promptsView.findViewById(R.id.countryCode);

        alert = new AlertDialog.Builder(MainActivity.this);
        alert.setView(promptsView);
        alert.setTitle(layoutTitle.getText().toString());
        alert.setIcon(R.mipmap.ic_launcher);

        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ContactNumber = number.getText().toString();
                // The '+' added here is removed on the next lines, so the net effect is stripping
                // '+' and spaces from what was typed; empty input stays "".
                CountryCode = ("+" + code.getText().toString());

                CountryCode = CountryCode.replace("+", "").replace(" ", "");
                ContactNumber = ContactNumber.replace("+", "").replace(" ", "");

                // On empty input with no saved number, the prompt reopens itself by recursion
                // after a toast; with a saved number the old one is kept silently.
                if (CountryCode.length() <= 0 || ContactNumber.length() <= 0) {
                    if (finalNumber.trim().contentEquals("")) {
                        Toast.makeText(getApplicationContext(), "Invalid Inputs", Toast.LENGTH_SHORT).show();
                        getMyNumber();
                    }
                    return;
                }

                finalNumber = "+" + CountryCode + " " + ContactNumber;
                phoneTxt.setText("+" + CountryCode + "-" + ContactNumber);
                String linkString = finalNumber.replace(" ", "").replace("+", "");
                linkString = "https://wa.me/" + linkString;
                linkEdit.setText(linkString);

                SharedPreferences preferences = getSharedPreferences("MyContact", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                editor.putString("contact", finalNumber);
                // commit writes synchronously, so the number is stored before the handler returns.
                editor.commit();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (finalNumber.trim().contentEquals("")) {
                    MainActivity.this.finish();
                }
            }
        });

        // show() returns the live dialog, which is needed to attach the cancel listener below.
        AlertDialog shown = alert.show();

        // The dismiss listener is set after show() on the builder, so it does not attach to the
        // dialog already on screen. The cancel listener is set on that dialog: the back key or a
        // tap outside the first prompt closes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (finalNumber.trim().contentEquals("")) {
                        MainActivity.this.finish();
                    }
                    Log.d("TAG", "d");
                }
            });
        }

        shown.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (finalNumber.trim().contentEquals("")) {
                    MainActivity.this.finish();
                }
                Log.d("TAG", "c");
            }
        });
    }
    // MY ends

    // SP begins
    public void sendMsgSP(String countryCode, String contactNumber, String Message) {
        String textLink = ("+" + countryCode + " " + contactNumber).replace("+", "").replace(" ", "");
        textLink += "@s.whatsapp.net";

        Uri uri = Uri.parse("smsto:" + textLink);
        Intent msgIntent = new Intent(Intent.ACTION_SENDTO, uri);
        msgIntent.putExtra("sms_body", " ");
        msgIntent.setPackage("com.whatsapp");
        startActivity(msgIntent);
    }
    // SP ends

    // CFU begins
    public String getInstalledVersion() {
        try {
            // Reads versionName of the com.whatsapp package; if it is not installed, "Not
            // Available" is returned and the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.whatsapp", 0);
            String version = pInfo.versionName;
            installedVer.setText(version);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Not Available";
        }
    }

    /**
     * Inner class, so it writes the activity's views and fields directly; the execute parameters
     * are unused and HTML_response gathers the whole page.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, String> {
        String HTML_response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // The system property "wa_tools.update_url", when set, replaces the default page
                // address.
                URL url = new URL(System.getProperty("wa_tools.update_url", "https://www.whatsapp.com/android/index.php"));

                // Read all the text returned by the server
                URLConnection urlConnection = url.openConnection();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                    String str;
                    while ((str = in.readLine()) != null) {
                        // readLine drops line endings, so the lines are joined with no separator;
                        // the marker search still works across this joined text.
                        HTML_response += str;
                    }
                }
            } catch (MalformedURLException e) {
                // On any failure the text read so far, possibly "", is returned, and onPostExecute
                // then shows "Not Available".
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return HTML_response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("Feed: ", result);

            // Uses the first occurrence of the marker. The length check keeps substring in range:
            // a marker at 100 needs at least 131 characters and yields characters 122 to 130, nine
            // in all.
            int Index = result.indexOf("version--hint");
            // the version text sits at a fixed offset after the marker
            if (Index >= 0 && result.length() >= Index + 31) {
                latestVersion = result.substring(Index + 22, Index + 31);
            } else {
                latestVersion = "";
            }
            latestVer.setText(latestVersion);

            // An empty result stops the spinner and shows "Not Available", with the button hidden.
            if (!latestVersion.contentEquals("")) {
                latestVer.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);

                // An exact string match hides the update button; any other value, including "Not
                // Available" from getInstalledVersion, shows it.
                if (latestVersion.contentEquals(installedVersion)) {
                    latestBtn.setVisibility(View.INVISIBLE);
                } else {
                    latestBtn.setVisibility(View.VISIBLE);
                }
            } else {
                latestVer.setText("Not Available");
                latestVer.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.INVISIBLE);
            }
        }
    }
    // CFU ends
}
