/*
 * Binds one social profile card, made of an icon, a badge for the network and a name, and opens
 * the profile when the card is tapped. onBind stores the model that the click listener later
 * reads, so a click uses the most recently bound model. Type 1 opens the profile through the
 * installed Facebook app when possible and falls back to the browser. Type 2 opens the Instagram
 * page in the browser, and other types do nothing on click.
 */
package com.bralerix.inputmethod.keyboard.ui.binding.extra;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nordara.keyboard.theme.fcbarcelona.R;
import com.bralerix.inputmethod.keyboard.ui.binding.ItemBinder;
import com.bralerix.inputmethod.keyboard.ui.model.SocialModel;
import com.bralerix.util.LogUtils;

public class SocialCardItem extends ItemBinder {

    private SocialModel social;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (social.type == 1) {
                openFacebook(social.socialId);
            } else if (social.type == 2) {
                openInstagram(social.socialId);
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity. Any
     * failure, such as no activity handling the intent, is logged and not rethrown.
     */
    private void startIntent(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            viewFinder.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError("open activity failed", e);
        }
    }

    /**
     * Reads the installed app's versionCode; a missing package throws, and the catch then opens
     * the web page instead. Version codes at or above the fixed threshold get a link that wraps
     * the web address, and lower ones get the page scheme built from the id.
     */
    private void openFacebook(String userName) {
        String urlWeb = "https://www.facebook.com/" + userName;
        String appID = "fb://page/" + userName;
        try {
            int versionCode = viewFinder.getContext()
                    .getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0)
                    .versionCode;
            Uri uri = null;
            if (versionCode >= 3002850) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + urlWeb);
            } else {
                // older versions of fb app
                uri = Uri.parse(appID);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            viewFinder.getContext().startActivity(intent);
        } catch (Exception e) {
            // If fb app not installed, then open url in browser
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));
            startIntent(intent);
        }
    }

    private void openInstagram(String userName) {
        String urlWeb = "https://instagram.com/" + userName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));
        startIntent(intent);
    }

    @Override
    protected void onBind(Object data) {
        ImageView imageView = viewFinder.find(R.id.image_view).asImageView();
        ImageView corner = viewFinder.find(R.id.image_corner).asImageView();
        TextView textView = viewFinder.find(R.id.text_view).asTextView();
        social = (SocialModel) data;
        // The icon is a drawable resource id; the default image shows while it loads and if
        // loading fails.
        Glide.with(viewFinder.getContext()).load((Integer) social.icon)
                .placeholder(R.drawable.ic_social_default).error(R.drawable.ic_social_default)
                .into(imageView);
        // Types other than 1 and 2 leave the corner badge unchanged.
        switch (social.type) {
            case 1:
                corner.setImageResource(R.drawable.ic_social_fb);
                break;
            case 2:
                corner.setImageResource(R.drawable.ic_social_ins);
                break;
            default:
                break;
        }
        textView.setText(social.name);
        // The shared listener reads the social field, so that field has to be set above before any
        // click.
        view.setOnClickListener(clickListener);
    }

    @Override
    protected void onUnbind() {

    }
}
