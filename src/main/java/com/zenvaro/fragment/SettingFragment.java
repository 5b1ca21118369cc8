/*
 * Settings screen that shows the user's stored name, email and profile picture, and turns each row
 * of its layout into an action. onCreateView reads the user fields from Prefs, then sets click
 * handlers that open the password, about, terms and privacy screens, share the app name, open the
 * store page or log out. The context field is reset to the host activity each time the view is
 * created, and every handler builds its intent or dialog from it. Logout clears the same Prefs
 * keys this screen reads, opens the login screen and broadcasts a "Logout" intent.
 */
package com.zenvaro.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenvaro.R;
import com.zenvaro.activity.AboutActivity;
import com.zenvaro.activity.ChangePasswordActivity;
import com.zenvaro.activity.LoginActivity;
import com.zenvaro.activity.MockExamActivity;
import com.pixplicity.easyprefs.library.Prefs;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingFragment extends Fragment {

    private LinearLayout llLogout, llChangepassword, llAbout, llTerms, llPrivacy, llRate, llShare;
    private CircleImageView profile_image;
    private TextView txtName, txtEmail;
    /**
     * Host used for intents, dialogs and resource lookups; whatever a constructor stores here is
     * replaced by getActivity() in onCreateView.
     */
    Context context;

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * The stored context lasts only until onCreateView overwrites it, and the framework recreates
     * fragments through the empty constructor, which leaves it null until then.
     */
    public SettingFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Assigned before any listener below is set, so every click handler reads the activity
        // this view belongs to.
        context = getActivity();

        llLogout = view.findViewById(R.id.llLogout);
        llChangepassword = view.findViewById(R.id.llChangepassword);
        llAbout = view.findViewById(R.id.llAbout);
        llTerms = view.findViewById(R.id.llTerms);
        llPrivacy = view.findViewById(R.id.llPrivacy);
        llRate = view.findViewById(R.id.llRate);
        llShare = view.findViewById(R.id.llShare);
        profile_image =view.findViewById(R.id.profile_image);
        txtName = view.findViewById(R.id.txtName);
        txtEmail = view.findViewById(R.id.txtEmail);

        // Missing keys fall back to an empty string, so with nothing stored the name and email
        // fields stay blank.
        txtName.setText("" + Prefs.getString("Name", ""));
        txtEmail.setText("" + Prefs.getString("Email", ""));

        // An empty Profile value skips loading, leaving the image view with whatever the layout
        // gives it.
        if(!(Prefs.getString("Profile", "")).isEmpty()) LoadImage(Prefs.getString("Profile", ""), profile_image);

        llChangepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ChangePasswordActivity.class));
            }
        });

        llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AboutActivity serves the about, terms and privacy rows; each row differs only in
                // the Title and URL extras it passes.
                context.startActivity(new Intent(context, AboutActivity.class).putExtra("Title", "About NMC OSCE Mental Health").putExtra("URL", "https://www.quizapp.example/webservice/page/about"));
            }
        });

        llTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AboutActivity.class).putExtra("Title", "Terms & Conditions").putExtra("URL", "https://www.quizapp.example/webservice/page/term"));
            }
        });

        llPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AboutActivity.class).putExtra("Title", "Privacy Policy").putExtra("URL", "https://www.quizapp.example/webservice/page/privacy"));
            }
        });

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app name as the subject through ACTION_SEND, so any app that accepts
                // text/plain can handle it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                // The new-task flag starts the receiving app's screen in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                context.startActivity(intent);
            }
        });

        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the store details address from this app's package name and lets whatever
                // handles ACTION_VIEW open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });

        llLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation comes first: nothing is cleared unless the user picks Yes.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Do you want to logout?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Blanks each stored user field and sets isLoggedIn and is_premium to
                        // false, so later reads of these keys see a signed-out, non-premium user.
                        Prefs.putString("UserId", "");
                        // Resets the static quiz id kept on MockExamActivity along with the stored
                        // keys.
                        MockExamActivity.ResetQuizId = "";
                        Prefs.putBoolean("isLoggedIn", false);
                        Prefs.putString("Email", "");
                        Prefs.putString("Name", "");
                        Prefs.putString("Mobile", "");
                        Prefs.putString("Education", "");
                        Prefs.putString("Country", "");
                        Prefs.putString("Profile", "");
                        Prefs.putBoolean("is_premium",false);
                        // The login screen is opened before the broadcast; components registered
                        // for the "Logout" action receive it through sendBroadcast.
                        startActivity(new Intent(context, LoginActivity.class));
                        Intent intent = new Intent();
                        intent.setAction("Logout");
                        context.sendBroadcast(intent);
                    }
                });
                // No only closes the dialog; nothing is changed.
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.create().show();
            }

        });
        return view;
    }

    /**
     * Glide ties the request to this fragment's lifecycle and shows the placeholder drawable until
     * the image at url has loaded.
     */
    private void LoadImage(String url, ImageView view) {
        Glide.with(this).load(url).placeholder(R.drawable.placeholder).into(view);
    }
}
