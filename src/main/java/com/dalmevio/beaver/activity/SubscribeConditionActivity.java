/*
 * Adapts the shared custom-filter screen to subscription conditions: ownership and purpose choices
 * are hidden, a new condition gets a numbered title hint, and editing an existing item shows a
 * delete button. Saving builds a FilterEntity from the form, wraps it in a HomeSpecialItem and
 * hands it to the control, whose reply arrives in saveDateCallBack to return the item to the
 * caller.
 */
package com.dalmevio.beaver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalmevio.beaver.R;
import com.dalmevio.beaver.entity.SettingDistrictChild;
import com.dalmevio.beaver.entity.SettingTitle;
import com.dalmevio.beaver.fragment.DialogsAlertDialogWithButtonsFragment;
import com.dalmevio.beaver.vo.FilterEntity;
import com.dalmevio.beaver.vo.HomeSpecialItem;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.RadioButton;

public class SubscribeConditionActivity extends SpecialCustomActivity {


    @Override
    protected void initView() {
        super.initView();
        // The belong and purpose groups are only hidden, so saveDate still reads their checked
        // buttons.
        belongState.setVisibility(View.GONE);
        purposeState.setVisibility(View.GONE);
        stringTipId = R.string.subscribe_content;
    }

    @Override
    protected void initDate() {
        super.initDate();
        if (homeSpecialItem == null) {
            // A new condition's hint numbers it after the caller's count; e.g. num 2 gives suffix
            // 3, and a missing extra gives 1.
            titlEditText.setHint(getString(R.string.subscribe_condition) + (getIntent().getIntExtra("num", 0) + 1));
        } else {
            getSupportActionBar().setTitle(homeSpecialItem.getHomeType());
            deleteButton = (Button) findViewById(R.id.btn_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(SubscribeConditionActivity.this);
            titlEditText.setHint(getString(R.string.subscribe_condition));
            titlEditText.setText(homeSpecialItem.getHomeType());
            titlEditText.requestFocus();
        }
    }

    @Override
    protected void saveDate() {
        FilterEntity f = new FilterEntity();
        // Keeps the id of the filter being edited so the saved entity carries it.
        if (filterEntity != null) {
            f.setId(filterEntity.getId());
        }
        f.setTitle(titlEditText.getText().toString());
        // A blank or whitespace-only title stops the save with a toast before anything is sent.
        if (f.getTitle() == null || f.getTitle().trim().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.subscribe_condition_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // No type is set when neither the sale nor the rent button is checked.
        switch (rentState.getCheckedRadioButtonId()) {
            case R.id.radio_sale:
                f.setType("sale");
                break;
            case R.id.radio_rent:
                f.setType("rent");
                break;
        }
        int id = belongState.getCheckedRadioButtonId();
        RadioButton b = (RadioButton) findViewById(id);
        f.setBelong(b.getText().toString());

        b = (RadioButton) findViewById(purposeState.getCheckedRadioButtonId());
        f.setPurpose(b.getText().toString());

        String community = "";
        // Communities are joined with commas and no trailing comma, e.g. [A, B, C] gives "A,B,C";
        // a null list gives an empty string.
        if (communities != null) {
            int count = communities.size();
            for (int i = 0; i < count; i++) {
                if (i == count - 1)
                    community += communities.get(i);
                else
                    community += communities.get(i) + ",";
            }
        }
        f.setCommunity(community);

        SettingDistrictChild item = (SettingDistrictChild) districtSpinner.getSelectedItem();
        f.setDistrict1(item.getTitle());
        f.setDistrict2(districtSpinner2.getSelectedItem().toString());

        SettingTitle price = (SettingTitle) priceSpinner.getSelectedItem();
        // Price and area ranges are stored as "down-up" from the selected spinner entry.
        f.setPrice(price.getDown() + "-" + price.getUp());

        f.setRoom(roomSpinner.getSelectedItem().toString());

        price = (SettingTitle) sizeSpinner.getSelectedItem();
        f.setArea(price.getDown() + "-" + price.getUp());
        showDialog();
        // An existing item keeps its own id, overriding the filter's; a new one is marked custom
        // with a count of "0".
        if (homeSpecialItem != null) {
            f.setId(homeSpecialItem.getId() + "");
            homeSpecialItem.setCondition(f);
            homeSpecialItem.setHomeType(f.getTitle());
            homeSpecialItem.setLocation(f.createSpecialDes());
        } else {
            homeSpecialItem = new HomeSpecialItem();
            homeSpecialItem.setCustom(true);
            homeSpecialItem.setCondition(f);
            homeSpecialItem.setHomeType(f.getTitle());
            homeSpecialItem.setLocation(f.createSpecialDes());
            homeSpecialItem.setNum("0");
        }
        mControl.saveCustomSubscribe(homeSpecialItem);
    }

    @Override
    public void saveDateCallBack() {
        hideDialog();
        // Editing a condition that already had an id returns result code 1 on the launching intent
        // under "homespecial"; otherwise RESULT_OK comes back in a fresh intent under
        // "homespecialItem".
        if (filterEntity != null && filterEntity.getId() != null && !filterEntity.getId().equals("")) {
            getIntent().putExtra("homespecial", homeSpecialItem);
            setResult(1, getIntent());
        } else {
            Intent intent = new Intent();
            intent.putExtra("homespecialItem", homeSpecialItem);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void deleteSure() {
        DialogsAlertDialogWithButtonsFragment alertDialog = new DialogsAlertDialogWithButtonsFragment();
        alertDialog.setPositiveButton(this, R.string.delete);
        alertDialog.setMessage("您确认删除这个订阅条件吗？ ");
        alertDialog.show(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirm dialog only gets a positive button, so this runs when deletion is confirmed.
        showDialog();
        mControl.deleteSubscribe(homeSpecialItem.getId() + "");
    }
}
