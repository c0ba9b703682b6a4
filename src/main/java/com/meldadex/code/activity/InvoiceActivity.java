/*
 * Asks whether the user wants an invoice and, if so, collects the invoice title, an optional
 * enterprise tax code and the recipient's details. The result goes back to the caller as a
 * Parcelable Invoice under the key data, with RESULT_OK. The caller's extras set the starting
 * state: express_fee is shown in the button and check box text, and need chooses between the
 * no-invoice and invoice states. A previously saved Invoice is read from the invoice cache and
 * copied into the form the first time the invoice section is shown. onClick makes each pair of
 * check boxes behave like radio buttons, and validates the form before saving and returning.
 */
package com.meldadex.code.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldadex.code.R;
import com.meldadex.code.cache.CacheFileStore;
import com.meldadex.code.entity.Invoice;
import com.meldadex.code.util.FormatValidator;
import com.meldadex.code.util.StringUtils;

public class InvoiceActivity extends BaseActivity {

    private TextView titleText;
    private Button confirmButton;
    private CheckBox noNeedInvoiceBox;
    private CheckBox needInvoiceBox;
    private CheckBox accommodationFeeBox;
    private CheckBox personBox;
    private CheckBox enterpriseBox;
    private EditText personInfoEdit;
    private EditText enterpriseCodeEdit;
    private EditText recipientNameEdit;
    private EditText recipientPhoneEdit;
    private EditText recipientAddressEdit;
    private LinearLayout needInvoiceLayout;
    private LinearLayout enterpriseCodeLayout;
    private TextView personTitleText;
    /**
     * Fee text from the express_fee extra, formatted into the pay button label and the
     * need-invoice label.
     */
    private String expressFee;
    /**
     * From the need extra: 0, which is also the value when the extra is absent, opens in the
     * no-invoice state; any other value opens with the invoice section shown.
     */
    private int needFlag;

    /**
     * Set by fillForm once a cached invoice has been copied in, so later toggles back to the
     * invoice state do not overwrite the user's edits. It stays false when nothing is cached.
     */
    private boolean hasLoadedInvoice;
    private CacheFileStore invoiceStore;
    /**
     * Invoice read from the cache by loadInvoice, or null when the cache holds no Invoice.
     */
    private Invoice invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        Bundle bundle = getIntent().getExtras();
        expressFee = bundle.getString("express_fee");
        needFlag = bundle.getInt("need");

        findViewById(R.id.header_left_back).setOnClickListener(this);
        findViewById(R.id.header_right_txt).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.header_txt_title);
        titleText.setText(R.string.invoice);
        confirmButton = (Button) findViewById(R.id.invoice_confirm_bt);
        noNeedInvoiceBox = (CheckBox) findViewById(R.id.no_need_invoice_cb);
        needInvoiceBox = (CheckBox) findViewById(R.id.need_invoice_cb);
        accommodationFeeBox = (CheckBox) findViewById(R.id.accommodation_fee_cb);

        personBox = (CheckBox) findViewById(R.id.invoice_person_cb);
        enterpriseBox = (CheckBox) findViewById(R.id.invoice_enterprise_cb);

        personInfoEdit = (EditText) findViewById(R.id.invoice_person_info_edt);
        enterpriseCodeEdit = (EditText) findViewById(R.id.invoice_enterprise_code_edt);
        enterpriseCodeLayout = (LinearLayout) findViewById(R.id.invoice_enterprise_code_layout);

        recipientNameEdit = (EditText) findViewById(R.id.recipient_name_edt);
        recipientPhoneEdit = (EditText) findViewById(R.id.recipient_phone_edt);
        recipientAddressEdit = (EditText) findViewById(R.id.recipient_address_edt);

        personTitleText = (TextView) findViewById(R.id.invoice_person_title_tv);
        needInvoiceLayout = (LinearLayout) findViewById(R.id.need_invoice_layout);

        confirmButton.setOnClickListener(this);
        noNeedInvoiceBox.setOnClickListener(this);
        needInvoiceBox.setOnClickListener(this);
        accommodationFeeBox.setOnClickListener(this);
        personBox.setOnClickListener(this);
        enterpriseBox.setOnClickListener(this);

        invoiceStore = new CacheFileStore("invoice");
        // Must run before the branch below, because showInvoiceLayout calls fillForm, which reads
        // the loaded invoice.
        loadInvoice();
        if(needFlag == 0){
            confirmButton.setText(R.string.app_finish);
            noNeedInvoiceBox.setChecked(true);
            needInvoiceBox.setChecked(false);
        }else{
            confirmButton.setText(String.format(getString(R.string.invoice_pay), expressFee));
            noNeedInvoiceBox.setChecked(false);
            needInvoiceBox.setChecked(true);
            showInvoiceLayout();
        }

        needInvoiceBox.setText(String.format(getString(R.string.need_invoice), expressFee));
    }

    private void fillForm() {
        if(invoice != null) {
            hasLoadedInvoice = true;
            // An isEnterprise of 1 means an enterprise title, and only then is the tax code row
            // made visible. The person branch leaves the row's visibility as the layout set it.
            if(invoice.isEnterprise == 1){
                personTitleText.setText(R.string.invoice_enterprise_info);
                personBox.setChecked(false);
                enterpriseBox.setChecked(true);
                enterpriseCodeLayout.setVisibility(View.VISIBLE);
            }else{
                personTitleText.setText(R.string.invoice_person_info);
                personBox.setChecked(true);
                enterpriseBox.setChecked(false);
            }
            personInfoEdit.setText(invoice.name);
            enterpriseCodeEdit.setText(invoice.code);
            recipientNameEdit.setText(invoice.recipientName);
            recipientPhoneEdit.setText(invoice.recipientPhone);
            recipientAddressEdit.setText(invoice.recipientAddress);

            enterpriseCodeEdit.addTextChangedListener(new TextWatcher() {


                @Override public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

                }

                @Override public void afterTextChanged(Editable s) {
                    s.toString().trim().length();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.need_invoice_cb :
                confirmButton.setText(String.format(getString(R.string.invoice_pay), expressFee));

                // A check box has already toggled when onClick runs, so isChecked is the new
                // state. Clicking a box that was already checked unchecks it, and the else branch
                // checks it again, so one box of each pair always stays selected.
                if(needInvoiceBox.isChecked()){
                    showInvoiceLayout();
                }else{
                    needInvoiceBox.setChecked(true);
                }
                break;
            case R.id.no_need_invoice_cb:
                confirmButton.setText(R.string.app_finish);
                if(noNeedInvoiceBox.isChecked()){
                    // Uses INVISIBLE, so the hidden section keeps its space in the layout.
                    needInvoiceLayout.setVisibility(View.INVISIBLE);
                    needInvoiceBox.setChecked(false);
                }else{
                    noNeedInvoiceBox.setChecked(true);
                }
                break;
            case R.id.accommodation_fee_cb:
                // Each click forces this box back to checked, so it can never be cleared.
                accommodationFeeBox.setChecked(true);
                break;
            case R.id.invoice_person_cb:
                if(personBox.isChecked()){
                    enterpriseBox.setChecked(false);
                    enterpriseCodeLayout.setVisibility(View.GONE);
                    personTitleText.setText(R.string.invoice_person_info);
                }else{
                    personBox.setChecked(true);
                }
                break;
            case R.id.invoice_enterprise_cb:
                if(enterpriseBox.isChecked()){
                    enterpriseCodeLayout.setVisibility(View.VISIBLE);
                    personTitleText.setText(R.string.invoice_enterprise_info);
                    personBox.setChecked(false);
                }else{
                    enterpriseBox.setChecked(true);
                }
                break;
            case R.id.invoice_confirm_bt:
                Intent intent = new Intent();
                Invoice invoice = new Invoice();
                // need is 0 when the no-invoice box is checked. In that case only need is set;
                // nothing is validated or cached.
                invoice.need = noNeedInvoiceBox.isChecked() ? 0 : 1;
                if(!noNeedInvoiceBox.isChecked()){
                    String name = recipientNameEdit.getText().toString();
                    String phone = recipientPhoneEdit.getText().toString();
                    String address = recipientAddressEdit.getText().toString();
                    String personInfo = personInfoEdit.getText().toString();
                    String enterpriseCode = enterpriseCodeEdit.getText().toString();
                    // Checks run in order: title, tax code, name, phone, address, special
                    // characters. The first failure shows a toast and returns without a result, so
                    // the screen stays open.
                    if(StringUtils.isEmpty(personInfo)){
                        showToast(getString(R.string.please_input) + getString(R.string.invoice_person_info));
                        return;
                    }
                    // The tax code is checked only while the enterprise box is checked. It must be
                    // non-empty, and getWordCount must return 15, 18 or 20 for it; a count of 16,
                    // for example, is rejected.
                    int codeLen = StringUtils.getWordCount(enterpriseCode);
                    if((StringUtils.isEmpty(enterpriseCode) ||
                        (codeLen != 15 && codeLen != 20 && codeLen != 18)) && enterpriseBox.isChecked()){
                        showToast(getString(R.string.please_invoice_enterprise_code));
                        return;
                    }
                    if(StringUtils.isEmpty(name)){
                        showToast(getString(R.string.please_input) + getString(R.string.recipient_name));
                        return;
                    }
                    if(StringUtils.isEmpty(phone) || !FormatValidator.isValidPhone(phone)){
                        showToast(getString(R.string.please_input) + "正确的"+ getString(R.string.recipient_phone));
                        return;
                    }
                    if(StringUtils.isEmpty(address)){
                        showToast(getString(R.string.please_input) + getString(R.string.recipient_address));
                        return;
                    }
                    // All four fields are checked here, including the tax code when a person title
                    // is chosen.
                    if(StringUtils.containsSpecialChars(name) || StringUtils.containsSpecialChars(address) || StringUtils.containsSpecialChars(personInfo) || StringUtils.containsSpecialChars(enterpriseCode)){
                        showToast(getString(R.string.please_check_invoice_info));
                        return;
                    }
                    // isEnterprise is 0 when the person box is checked and 1 otherwise. The tax
                    // code text is stored in both cases.
                    invoice.isEnterprise = personBox.isChecked() ? 0 : 1;
                    invoice.name = personInfo;
                    invoice.code = enterpriseCode;
                    invoice.recipientName = name;
                    invoice.recipientPhone = phone;
                    invoice.recipientAddress = address;
                    // Overwrites the cache that loadInvoice reads, so the next visit starts from
                    // these values.
                    invoiceStore.save(this, invoice);
                }

                // The Invoice goes back under the key data for both choices. When no invoice is
                // wanted, only its need field has been set here.
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", invoice);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the invoice section and unchecks the no-invoice box. The form is filled from the cache
     * only until one fill has actually happened.
     */
    private void showInvoiceLayout(){
        needInvoiceLayout.setVisibility(View.VISIBLE);
        noNeedInvoiceBox.setChecked(false);
        if(!hasLoadedInvoice){
            fillForm();
        }
    }

    /**
     * Leaves invoice null when the cache returns anything that is not an Invoice, including null.
     */
    private void loadInvoice(){
        Object object = invoiceStore.load(this);
        if(object instanceof Invoice){
            invoice = (Invoice)object;
        }
    }


    @Override
    protected String getPageTitle() {
        // Also writes the title into the inherited title field before returning it.
        this.title = getString(R.string.invoice);
        return title;
    }
}
