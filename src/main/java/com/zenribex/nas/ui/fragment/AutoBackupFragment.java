/*
 * Builds the backup settings screen: a title bar with a back action, a media auto-backup toggle, a
 * row for choosing albums and a contacts row. The media toggle's state lives in the default
 * SharedPreferences under "AUTO_BACKUP_MEDIA"; each click writes it, shows or hides the album row
 * and posts AutoBackupSwitchEvent. initData reads the stored value back so the screen opens
 * matching it.
 */
package com.zenribex.nas.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import butterknife.BindView;

import com.zenribex.nas.R;
import com.zenribex.nas.event.AutoBackupSwitchEvent;
import com.zenribex.nas.ui.widget.BaseTitleBar;
import com.zenribex.nas.ui.widget.ToggleLayout;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

public class AutoBackupFragment extends SupportFragment {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.toggle_media)
    ToggleLayout toggle_media;

    @BindView(R.id.toggle_contacts)
    ToggleLayout toggle_contacts;

    @BindView(R.id.toggle_select_album)
    ToggleLayout toggle_select_album;


    /**
     * Takes no options; the empty Bundle only gives the fragment a non-null arguments object.
     */
    public static AutoBackupFragment newInstance() {
        Bundle args = new Bundle();
        AutoBackupFragment fragment = new AutoBackupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar keeps only the back action, which hands the key to the activity's back
        // handling, and hides its upload, task and edit areas.
        titleBar.setTitle(R.string.DM_Me_List_Backup_Settings)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        _mActivity.onBackPressedSupport();
                    }
                })
                .hideTaskLayout()
                .hideEditLayout();

        toggle_media.setTitle(getString(R.string.DM_Backup_Album_Title));
        toggle_media.getTitleIV().setVisibility(View.VISIBLE);
        toggle_media.getTitleIV().setImageResource(R.drawable.media_bak_icon_small);
        toggle_media.setToToogle();
        // With automatic toggling off, the toggle listener below sets the displayed state itself
        // from toggleOn.
        toggle_media.setEnableAutoToogleState(false);

        toggle_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        toggle_media.setOnToggleClickListener(new ToggleLayout.OnToggleClickListener() {
            @Override
            public void onClick(boolean toggleOn) {
                // The album-choice row is visible only while media backup is on.
                if (toggleOn) {
                    toggle_media.setToogleState(true, false);
                    toggle_select_album.setVisibility(View.VISIBLE);
                } else {
                    toggle_media.setToogleState(false, false);
                    toggle_select_album.setVisibility(View.GONE);
                }
                // apply writes the flag asynchronously; the event is posted right after so
                // listeners learn the new state at once.
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("AUTO_BACKUP_MEDIA", toggleOn).apply();
                BusProvider.getBus().post(new AutoBackupSwitchEvent(toggleOn));
            }
        });


        // Media backup is off until the user first enables it, because the stored flag defaults to
        // false.
        boolean auto_media = PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean("AUTO_BACKUP_MEDIA", false);
        toggle_media.setToogleState(auto_media, false);

        if (auto_media) {
            toggle_select_album.setVisibility(View.VISIBLE);
        } else {
            toggle_select_album.setVisibility(View.GONE);
        }

        toggle_select_album.setToTextandImage();
        toggle_select_album.setTitle(getString(R.string.DM_Backup_Settings_Choose_Album));
        // Tapping the album row opens BackupMediaSettingFragment on top of this screen.
        toggle_select_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(new BackupMediaSettingFragment());
            }
        });


        // The contacts row gets its title and icon here.
        toggle_contacts.setTitle(getString(R.string.DM_Backup_Address_Title));
        toggle_contacts.getTitleIV().setVisibility(View.VISIBLE);
        toggle_contacts.getTitleIV().setImageResource(R.drawable.contacts_bak_icon_small);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_autobackup;
    }

    @Override
    public Object newP() {
        return null;
    }
}
