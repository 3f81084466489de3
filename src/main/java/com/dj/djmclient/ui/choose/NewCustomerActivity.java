/*
 * Lets the user create a customer or edit an existing one, collecting name, phone, age, gender and
 * avatar into one NewCuntomerRequest. Text watchers and the gender handler copy each change into
 * that request as it happens, so onConfirm sends whatever the request holds through
 * CustomerPresenter. A customerData extra switches the screen to edit mode and pre-fills the
 * fields through the same watchers. An avatar change runs a permission request, the picker dialog,
 * onActivityResult, then an upload whose callback stores the returned URL. The add, update and
 * upload callbacks hide the loading indicator and then either finish with result 200 or show an
 * error.
 */
package com.dj.djmclient.ui.choose;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import app.util.ActivityHelper;
import app.util.GlideTransformer;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.PrefsStore;
import app.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dj.djmclient.R;
import com.dj.djmclient.base.BaseDjmActivity;
import com.dj.djmclient.ui.choose.bean.CustomerData;
import com.dj.djmclient.ui.choose.bean.NewCuntomerRequest;
import com.dj.djmclient.ui.choose.bean.NewCuntomerResponse;
import com.dj.djmclient.ui.choose.ranking.widget.DjmRankingCircleImageView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import presenter.CustomerPresenter;

import view.CustomerView;

import io.reactivex.functions.Consumer;

import java.io.File;

import photo.dialog.PhotoPickerDialog;

public class NewCustomerActivity extends BaseDjmActivity implements CustomerView {
    @BindView(R.id.civ_image)
    DjmRankingCircleImageView civ_image;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_age)
    EditText etAge;
    @BindView(R.id.rb_girl)
    RadioButton rbGirl;
    @BindView(R.id.rb_boy)
    RadioButton rbBoy;
    @BindView(R.id.tv_customer_title)
    TextView tv_customer_title;
    /**
     * Created in initData and used for the upload, add and update calls. This activity is passed
     * in as the CustomerView that receives their callbacks.
     */
    private CustomerPresenter presenter;
    /**
     * One request object serves both add and update. It is assigned once in initListener, and its
     * fields are then written one at a time by listeners.
     */
    NewCuntomerRequest customerRequest;
    /**
     * Avatar URL: the existing one in edit mode, later replaced by an upload result. While it is
     * empty, the gender buttons show a default avatar.
     */
    private String imageUrl;
    /**
     * Set only when a customerData extra arrives. onConfirm uses it to choose update over add.
     */
    private boolean isEditMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_customer;
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CustomerPresenter(this);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The request must exist before the default gender is checked below. onSexCheckChanged
        // skips a null request, so the gender would otherwise never be recorded.
        customerRequest = new NewCuntomerRequest();
        // Girl is checked by default. That records gender "0" and, while there is no image, shows
        // the furthif avatar.
        rbGirl.setChecked(true);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed slice, so the request always holds
                // the complete current phone.
                customerRequest.setPhone(etPhone.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the phone watcher: the full name is copied after every edit.
                customerRequest.setClientname(etName.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etAge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field writes "0" back. That re-enters this watcher with one
                // character and stores "0", so the age field never stays empty.
                if(s.length()<=0){
                    etAge.setText("0");
                }
                customerRequest.setBirthday(etAge.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The setText calls below go through the watchers above, so edit mode fills
        // customerRequest the same way typing does.
        CustomerData customerData = (CustomerData) getIntent().getSerializableExtra("customerData");
        if (customerData != null) {
            tv_customer_title.setText(getResources().getText(R.string.djm_edit_customer));
            isEditMode = true;
            imageUrl = customerData.getClientImg();
            customerRequest.setClientImg(imageUrl);
            // The placeholder and error image are chosen by whether the gender text is "女"; any
            // other value takes the other resource.
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(customerData.getGender().equals("女") ? 2131230807 : 2131230805)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new GlideTransformer(this))
                    .error(customerData.getGender().equals("女") ? 2131230807 : 2131230805)
                    .into(civ_image);
            if (!TextUtils.isEmpty(customerData.getClientname())) {
                etName.setText(customerData.getClientname());
            } else {
                etName.setText("");
            }
            if (!TextUtils.isEmpty(customerData.getPhone())) {
                etPhone.setText(customerData.getPhone());
            } else {
                etPhone.setText("");
            }
            if (!TextUtils.isEmpty(customerData.getBirthday())) {
                etAge.setText(customerData.getBirthday());
            } else {
                // An empty birthday sets "", which the age watcher turns into "0".
                etAge.setText("");
            }
            // Checking a button runs onSexCheckChanged, which writes "1" or "0" into the request.
            // imageUrl is already set at this point, so a stored avatar is replaced by a default
            // one only when the URL is empty.
            if (customerData.getGender().equals("男")) {
                rbBoy.setChecked(true);
            } else {
                rbGirl.setChecked(true);
            }
        } else {
            tv_customer_title.setText(getResources().getText(R.string.djm_add_customer));
        }
    }

    @Override
    public void preventScreenshot() {
        ActivityHelper.preventScreenshot(this);
    }

    public void onChangeImage(View view) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Asks for camera and storage access and opens PhotoPickerDialog from the grant branch.
        // What the picker produces comes back through onActivityResult.
        rxPermissions.requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    // `permission.name` is granted !
                    Logger.logTagged(permission.name + " is granted.");
                    PhotoPickerDialog.show(NewCustomerActivity.this);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                    Logger.logTagged(permission.name + " is denied. More info should be provided.");
                } else {
                    // Denied permission with ask never again
                    Logger.logTagged(permission.name + " is denied.");
                    // Only a permanent denial shows a toast. A denial that may still be asked
                    // again is only logged.
                    ToastUtil.showToastFresh(NewCustomerActivity.this, getString(R.string.djm_permission));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so data is read only when the result is
        // RESULT_OK.
        if (resultCode != RESULT_OK){
            return;
        }

        // Codes 101 and 102 are handled alike: the "data" extra holds a file path, and a non-empty
        // path is uploaded.
        if (requestCode == 101) {
            String absolutePath = data.getStringExtra("data");
            if (!TextUtils.isEmpty(absolutePath)){
                uploadImage(new File(absolutePath));
            }
        } else if (requestCode == 102) {
            String albumPath = data.getStringExtra("data");
            if (!TextUtils.isEmpty(albumPath)){
                uploadImage(new File(albumPath));
            }
        }
    }

    private void uploadImage(File file) {
        // The loading indicator stays up until onImageUploaded or onImageError hides it.
        showLoading();
        presenter.uploadImage(file);
    }

    /**
     * <p>添加客户回调
     */
    @Override
    public void onAddCustomerResult(boolean result, int errorCode, NewCuntomerResponse.NewCustomerData newCustomerData) {
        hideLoading();
        // Success needs both the flag and returned data. Otherwise the error code is passed to
        // showToast.
        if (result && newCustomerData != null) {
            ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_added));
            // Result code 200 tells the caller a customer was saved; the update path sends the
            // same code.
            setResult(200);
            finish();
            return;
        }
        showToast(errorCode);
    }

    /**
     * <p>更新客户回调
     */
    @Override
    public void onUpdateCustomerResult(boolean result, int errorCode, NewCuntomerResponse.NewCustomerData newCustomerData) {
        hideLoading();
        if (result && newCustomerData != null) {
            ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_update_success));
            setResult(200);
            finish();
            return;
        }
        showToast(errorCode);
    }

    /**
     * <p>添加客户失败回调
     */
    @Override
    public void onAddError(String errorMsg) {
        hideLoading();
        ToastUtil.showToastFresh(getApplicationContext(), errorMsg);
    }

    /**
     * <p>更新客户失败回调
     */
    @Override
    public void onUpdateError(String errorMsg) {
        hideLoading();
        ToastUtil.showToastFresh(getApplicationContext(), errorMsg);
    }

    /**
     * <p>图片上传失败
     */
    @Override
    public void onImageError(String errorMsg) {
        hideLoading();
        ToastUtil.showToastFresh(getApplicationContext(), errorMsg);
    }

    /**
     * <p>图片上传回调
     */
    @Override
    public void onImageUploaded(boolean result, int errorCode, String url) {
        hideLoading();
        if (result && !TextUtils.isEmpty(url)) {
            // The new URL goes into both imageUrl and the request. A later gender change then
            // keeps this image, and onConfirm sends it.
            imageUrl = url;
            customerRequest.setClientImg(imageUrl);
            Glide.with(this)
                    .load(url)
                    .error(2131231515)
                    .into(civ_image);
        } else {
            showToast(errorCode);
        }
    }

    public void onConfirm(View view) {
        // Only a null value stops here. After that the name must be non-empty and the network
        // reachable before loading starts.
        String openId = PrefsStore.getString2("djm_uniquenumber");
        if (openId == null) {
            ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_no_openid));
            return;
        }
        if (TextUtils.isEmpty(customerRequest.getClientname())) {
            ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_add_hint));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.showToastFresh(getApplicationContext(), getString(R.string.djm_no_network));
            return;
        }
        showLoading();
        if (isEditMode) {
            // The customer id comes from PrefsStore under "client_id", not from the customerData
            // extra.
            String customerId = PrefsStore.getString2("client_id");
            presenter.updateCustomer(openId,customerId, customerRequest);
        } else {
            presenter.addCustomer(openId, customerRequest);
        }
    }

    public void onDjmCustomerBack(View view) {
        // Leaves without setting a result.
        finish();
    }

    @OnCheckedChanged({R.id.rb_girl, R.id.rb_boy})
    public void onSexCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also calls this method; only the newly checked button is acted on.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_boy:
                    // A check change that arrives before initListener creates the request is
                    // ignored.
                    if (customerRequest != null) {
                        if(TextUtils.isEmpty(imageUrl)){
                            civ_image.setImageResource(R.drawable.furthim);
                        }
                        customerRequest.setGender("1");
                    }
                    break;
                case R.id.rb_girl:
                    if (customerRequest != null) {
                        if(TextUtils.isEmpty(imageUrl)){
                            civ_image.setImageResource(R.drawable.furthif);
                        }
                        customerRequest.setGender("0");
                    }
                    break;
            }
        }
    }
}
