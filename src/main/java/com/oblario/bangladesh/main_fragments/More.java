/*
 * Backs a tab of links and info actions: after inflating its layout, onViewCreated wires each row
 * to an action. The rows send share text, show About, Terms and Privacy dialogs from string
 * resources, open the series browser or outside pages and the store listing, and run an update
 * check. checkUpdate shows the progress dialog made in onViewCreated, reads the installed
 * versionName, and issues one read of "Versions/dei" in Firebase. The reply compares the "v" child
 * with that name, shows an update or an up-to-date dialog, and dismisses the progress dialog, so
 * onViewCreated must run before any check.
 */
package com.oblario.bangladesh.main_fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.oblario.bangladesh.R;
import com.oblario.bangladesh.more_activities.Browse_Series;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class More extends Fragment {


    public FrameLayout ad_placeholder;
    /**
     * Written by checkUpdate just before the database read, and read later by the reply callback,
     * which compares the fetched version against its versionName.
     */
    public PackageInfo installed_version;
    /**
     * Stays null until onViewCreated builds it, so a check started earlier shows no progress
     * dialog at the guarded show call.
     */
    @Nullable
    public ProgressDialog progressDialog;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay even though it is empty.
     */
    public More() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main_more, container, false);
    }

    /**
     * Runs when the check-update row is tapped; the result arrives later through the listener
     * below, not as a return value.
     */
    private void checkUpdate() {
        if(progressDialog!=null){progressDialog.show();}
        try {
            // Flags 0 asks only for basic package data, which includes versionName; if the lookup
            // throws, the stack trace is printed and the field keeps its earlier value.
            installed_version = Objects.requireNonNull(getActivity()).getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final DatabaseReference versions_dB = FirebaseDatabase.getInstance().getReference("Versions/dei");

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A fragment that has left its activity before the reply shows nothing.
                if (getActivity() == null) return;
                // Concatenating with an empty string turns a missing "v" value into the text
                // "null" instead of throwing.
                String current_version = dataSnapshot.child("v").getValue() + "";

                AlertDialog.Builder b;
                // matches treats the installed versionName as a regular expression that must cover
                // the whole fetched string. Example: installed "2.1" and fetched "2.1" lead to the
                // up-to-date dialog, while fetched "2.2" leads to the update dialog.
                if (!current_version.matches(installed_version.versionName)) {
                    // One listener serves both buttons and tells them apart by the which code the
                    // dialog passes in.
                    DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                {
                                    try {
                                        // The market scheme is handed to whichever app claims it;
                                        // when none does, startActivity throws
                                        // ActivityNotFoundException and a toast is shown instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Objects.requireNonNull(getActivity()).getPackageName())));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        Toast.makeText(getActivity(), "App is Not Present in Play Store, Will Be Added Soon", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    // A forced update ("cu" == "yes") offers no way to skip
                    if (String.valueOf(dataSnapshot.child("cu").getValue()).matches("yes")) {
                        // String.valueOf yields "null" for a missing "cu" child, which does not
                        // match "yes", so a missing flag gives the dialog with a Skip button.
                        b = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setCancelable(false).setTitle("New update is available.")
                                .setPositiveButton("Update", o);
                    } else {
                        // Both variants are non-cancelable, so back presses and outside taps do
                        // not close them; only the buttons do.
                        b = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setCancelable(false).setTitle("New update is available.")
                                .setPositiveButton("Update", o).setNegativeButton("Skip", o);
                    }
                } else {
                    DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        }
                    };
                    String m = "You are already using the latest version of " + getString(R.string.app_name) + ".";
                    // Unlike the update dialogs, this one keeps the default cancelable setting.
                    b = new AlertDialog.Builder(Objects.requireNonNull(getActivity())).setTitle(m).setPositiveButton("OK", o);
                }
                // The dialog is shown before the progress dialog is dismissed, so the screen is
                // not left without either.
                b.show();
                progressDialog.dismiss();
                // Detaches this listener from the reference after the single reply has been
                // handled.
                versions_dB.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The database error is converted to an exception so the log carries its stack
                // trace.
                Log.w("Firebase DB : ", "Failed to read value.", databaseError.toException());
                progressDialog.dismiss();
                // The toast is skipped when the fragment is no longer attached, because it needs
                // the activity as its context.
                if (getActivity() != null) Toast.makeText(getActivity(), "Problem with your connection, try again to check for updates.", Toast.LENGTH_SHORT).show();
            }
        };

        // Only one value is delivered, so each tap issues a fresh read and builds a new listener.
        versions_dB.addListenerForSingleValueEvent(valueEventListener);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // All rows are looked up from the inflated view; each receives its click handler further
        // down.
        RelativeLayout youtube = v.findViewById(R.id.youtube), rate = v.findViewById(R.id.rate),facebook=v.findViewById(R.id.facebook),instagram=v.findViewById(R.id.instagram);
        RelativeLayout browse_series = v.findViewById(R.id.browse_series), check_update = v.findViewById(R.id.check_update);
        RelativeLayout about=v.findViewById(R.id.about),terms=v.findViewById(R.id.terms),policy=v.findViewById(R.id.policy);

        // Built once per view and reused by every update check.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setTitle("Checking Update..");


        ad_placeholder=v.findViewById(R.id.ad_placeholder);

        View share = v.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent share=new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,getString(R.string.app_name)+"\n\nWorlds Fastest Cricket Live Line App\n\nAvailable on Play Store for Free\n\nhttps://play.google.com/store/apps/details?id=com.oblario.diamondexchangepakistan");
                share.setType("text/plain");
                // FLAG_ACTIVITY_NEW_TASK starts the chosen share target in its own task.
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(share);

            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener ok_close = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialogInterface.dismiss();
                        }
                    }
                };

                // These info dialogs are cancelable, and OK dismisses them; the Terms and Privacy
                // handlers below follow the same pattern with other strings.
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setCancelable(true)
                        .setTitle("About Us").setMessage(getString(R.string.about)).setPositiveButton("OK",ok_close);
                alert.show();

            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener ok_close = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialogInterface.dismiss();
                        }
                    }
                };

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setCancelable(true)
                        .setTitle("Terms and Conditions").setMessage(getString(R.string.terms)).setPositiveButton("OK",ok_close);
                alert.show();

            }
        });

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener ok_close = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialogInterface.dismiss();
                        }
                    }
                };

                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()).setCancelable(true)
                        .setTitle("Privacy Policy").setMessage(getString(R.string.privacy)).setPositiveButton("OK",ok_close);
                alert.show();

            }
        });

        browse_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Browse_Series.class));
            }
        });

        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // An ACTION_VIEW intent on a web address goes to whichever installed app
                    // handles it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
                    startActivity(i);
                }
                catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"))); }
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The app-specific scheme reaches the page only when a matching app is
                    // installed; any exception falls back to the web address in the catch block.
                    Intent i= new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                    startActivity(i);
                }
                catch (Exception ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example-page-000000000000000")));
                }

            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse( "https://instagram.com/_u/examplepage" );
                Intent likeIng = new Intent( Intent.ACTION_VIEW, uri );

                // setPackage limits the intent to that one app, so startActivity throws
                // ActivityNotFoundException when it is absent, and the catch opens the plain web
                // address instead.
                likeIng.setPackage( "com.instagram.android" );

                try {
                    startActivity( likeIng );
                } catch (ActivityNotFoundException e) {
                    startActivity( new Intent( Intent.ACTION_VIEW,
                            Uri.parse( "https://instagram.com/examplepage" ) ) );
                }

            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same store intent and toast fallback as the Update button in checkUpdate.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "App is Not Present in Play Store, Will Be Added Soon", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
