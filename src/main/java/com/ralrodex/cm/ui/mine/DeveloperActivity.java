/*
 * Developer settings screen for viewing and overriding the four service domains, the channel,
 * version name, client and IMEI, with a few debug actions. Fields are filled from DomainConfig and
 * AppConfig2 on creation. The domain switch refills them with release or non-release defaults.
 * Edited domains and the channel are saved only in onDestroy. Submit visit copies the channel,
 * client, version name and IMEI into AppConfig2 at once and sends a visit report. A free-form URI
 * field fires an ACTION_VIEW intent when it loses focus.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.analytics.EventReporter;
import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.ui.bookrack.subscription.SubscriptionLoader;
import com.teltaza.base.data.loader.DomainConfig;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.dialog.MTDialog;

/**
 * 【开发者模式】Activity
 */
public class DeveloperActivity extends BaseActivity {

    /**
     * These fields match DomainConfig slots 0 to 3 in the order api, server, statistics, h5. The
     * same indices are used for loading, switching and saving.
     */
    private EditText apiEdit;
    private EditText serverEdit;
    private EditText statisticsEdit;
    private EditText h5Edit;
    private TextView channelView;
    private TextView buildTimeView;
    private TextView signatureView;
    private EditText versionNameEdit;
    private EditText clientEdit;
    private EditText imeiEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.developer_activity);
        initViews();
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        super.initActivityConfig(config);
        config.adjustForSoftInput = true;
    }

    private void initViews() {
        apiEdit = (EditText) findView(R.id.api_edit);
        serverEdit = (EditText) findView(R.id.server_url_edit);
        statisticsEdit = (EditText) findView(R.id.statistics_edit);
        h5Edit = (EditText) findView(R.id.h5_edit);
        buildTimeView = (TextView) findView(R.id.build_time_tv);
        channelView = (TextView) findView(R.id.channel_tv);
        signatureView = (TextView) findView(R.id.signature_text);
        versionNameEdit = (EditText) findView(R.id.version_name_tv);
        imeiEdit = (EditText) findView(R.id.imei_tv);
        clientEdit = (EditText) findView(R.id.client_tv);

        bindViewUri();

        Switch domainSwitch = (Switch) findView(R.id.domain_switch_btn);
        findClickableView(R.id.clean_first_pay_sign);
        // A checked switch means non-release domains. The initial state is set before the listener
        // is attached, so it does not trigger applyDomain.
        domainSwitch.setChecked(!CMApp.getInstance().isReleaseDomain());
        domainSwitch.setOnCheckedChangeListener(domainSwitchListener);

        loadValues();
    }

    private void bindViewUri() {
        final EditText uriEdit = (EditText) findView(R.id.view_uri);
        uriEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The URI is opened when the field loses focus, not on each keystroke, and empty
                // text is skipped.
                if (!hasFocus) {
                    try {
                        String uriString = uriEdit.getText().toString();
                        if (StringUtils.isEmpty(uriString)) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uriString));
                        startActivity(intent);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener domainSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.domain_switch_btn:
                    // The switch is inverted: checked selects non-release domains, so isRelease is
                    // !isChecked.
                    applyDomain(!isChecked);
                    break;
            }
        }
    };

    private void loadValues() {
        // Shows the saved domains, which may differ from the defaults that applyDomain writes.
        apiEdit.setText(DomainConfig.getDomain(0));
        serverEdit.setText(DomainConfig.getDomain(1));
        statisticsEdit.setText(DomainConfig.getDomain(2));
        h5Edit.setText(DomainConfig.getDomain(3));
        channelView.setText(AppConfig2.getInstance().getChannel());
        versionNameEdit.setText(AppConfig2.getInstance().versionName);
        clientEdit.setText(AppConfig2.client);
        imeiEdit.setText(AppConfig2.getInstance().getImei());
        signatureView.setText(getString(R.string.signature_text, String.valueOf(DeviceUtils.getSignature())));
        channelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MTDialog dialog = new MTDialog(DeveloperActivity.this);
                final String[] channels = ViewUtils.getResources().getStringArray(R.array.all_channel);
                // The picker always starts with item 0 selected, whatever the current channel. A
                // choice only changes the text, which is saved later by onDestroy or submitVisit.
                dialog.setSingleChoiceItems(channels, 0, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        channelView.setText(channels[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void applyDomain(boolean isRelease) {
        // Only the text fields change here; nothing is stored until onDestroy.
        apiEdit.setText(DomainConfig.getDomain(0, isRelease));
        serverEdit.setText(DomainConfig.getDomain(1, isRelease));
        statisticsEdit.setText(DomainConfig.getDomain(2, isRelease));
        h5Edit.setText(DomainConfig.getDomain(3, isRelease));
    }

    @Override
    public String getPageName() {
        return ViewUtils.getString(R.string.developer);
    }

    @Override
    protected void onDestroy() {
        // Saved before super.onDestroy, from whatever the trimmed fields hold, whether or not they
        // were edited.
        DomainConfig.saveDomains(apiEdit.getText().toString().trim(), serverEdit.getText().toString().trim(), statisticsEdit.getText().toString().trim(), h5Edit.getText().toString().trim());
        AppConfig2.getInstance().setChannel(channelView.getText().toString().trim());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clean_first_pay_sign:
                FirstPayStateMgr.INSTANCE.resetForDev();
                break;
            case R.id.google_pay:
                openGooglePay();
                break;
            case R.id.subscription_load:
                SubscriptionLoader.load();
                break;
            case R.id.submit_visit:
                submitVisit();
                break;
        }
    }

    private void openGooglePay(){
        try {
            // The activity class is resolved by name at runtime. If it cannot be found, the stack
            // trace is printed and no screen opens.
            Intent intent = new Intent(this, Class.forName("com.ralrodex.cm.google.pay.GooglePayActivity"));
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void submitVisit() {
        // Unlike the domains, these values take effect at once instead of waiting for onDestroy,
        // and the channel is saved again on destroy.
        AppConfig2.getInstance().setChannel(channelView.getText().toString().trim());
        AppConfig2.client = clientEdit.getText().toString().trim();
        AppConfig2.getInstance().versionName = versionNameEdit.getText().toString().trim();
        AppConfig2.getInstance().imei = imeiEdit.getText().toString().trim();
        EventReporter.reportVisit();
    }
}
