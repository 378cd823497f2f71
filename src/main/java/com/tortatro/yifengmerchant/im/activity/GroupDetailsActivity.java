/*
 * Reads the group id from the groupId extra and looks the group up through the group manager to
 * fill in its name and owner. It then wires two rows that pass the same id on to the merchant
 * management and offer materials screens.
 */
package com.tortatro.yifengmerchant.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MyOfferMaterialsActivity;

/**
 * 群组详情: the group's name and owner, and the way to the group's merchant management and to the
 * offer materials sent to the group.
 */
public class GroupDetailsActivity extends EaseBaseActivity {

	/**
	 * Group id from the launching intent, kept so both click handlers can pass it on.
	 */
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_group_details);
		groupId = getIntent().getStringExtra("groupId");

		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		((TextView) findViewById(R.id.name)).setText(group.getGroupName());
		((TextView) findViewById(R.id.merchant_owner_name)).setText(group.getOwner());

		findViewById(R.id.setting_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDetailsActivity.this, MerchantManagementActivity.class);
				// The key is group_id here, while the materials screen below gets groupId; each
				// must match what its target reads.
				intent.putExtra("group_id", groupId);
				startActivity(intent);
			}
		});
		findViewById(R.id.rl_get_my_offer_materials).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupDetailsActivity.this, MyOfferMaterialsActivity.class);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
		});
	}
}
