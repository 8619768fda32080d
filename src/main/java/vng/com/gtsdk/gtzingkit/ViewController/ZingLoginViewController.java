/*
 * Shows an account-and-password login form and hands valid input to a listener. The constructor
 * inflates the layout, wires the back button to dismiss the controller, and wires the login button
 * to check both fields before calling the listener's login. setupLocalizable sets the texts and
 * hints, looks up both input fields, and fills in the last stored account name. The click handler
 * reads fields that only setupLocalizable assigns, so it must have run before any tap.
 */
package vng.com.gtsdk.gtzingkit.ViewController;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;

public class ZingLoginViewController extends ViewController{
	
	/**
	 * Set only in setupLocalizable, not in the constructor. The login handler dereferences this
	 * field and txtPass, so both must be assigned before the button can be tapped.
	 */
	private EditText txtAccount;
	private EditText txtPass;
	private ZingLoginViewControllerListener listener;

	public ZingLoginViewController(ZingLoginViewControllerListener l) {
		super(R.layout.gt_zing_login_form);
		allowBackButton = true;
		listener = l;
		
		/**
		 * init the controller
		 */
		View btnBack = view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GTSDK.shared.dismissController();
			}
		});
		
		Button btnLogin = view.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hub is shown before validation. Each branch that rejects the input hides it
				// again, but the valid branch leaves it showing after handing off to
				// listener.login.
				GTSDK.shared.showHub();
				
                String email = txtAccount.getText().toString();
				String pass = txtPass.getText().toString();
				
                String message = "";
                
                // TextUtils.isEmpty counts null or zero length as empty, so a value of only spaces
                // passes. With account "" and password "x" this check fails, and the next branch
                // alerts that the user id is missing.
                if(TextUtils.isEmpty(email) && TextUtils.isEmpty(pass)) {
                	message = Utils.getString(vng.com.gtstk.gtzingkit.R.string.mess_missing_userid_and_password);
                	Utils.showAlert(message);
                	
                	GTSDK.shared.hideHud();
                }
                else if(TextUtils.isEmpty(email)) {
                	message = Utils.getString(vng.com.gtstk.gtzingkit.R.string.mess_missing_userid);
                	Utils.showAlert(message);
                    
                	GTSDK.shared.hideHud();
                }
                else if(TextUtils.isEmpty(pass)) {
                	message = Utils.getString(vng.com.gtstk.gtzingkit.R.string.mess_missing_password);
                	Utils.showAlert(message);
                    
                    GTSDK.shared.hideHud();
				}
                else {
					// Reached only when both fields are non-empty. No trimming or format check
					// happens here.
					listener.login(email, pass);
				}
			}
		});
	}

	@Override
	protected void setupLocalizable() {
		//localizable the controller
		TextView lblTitle = view.findViewById(R.id.lblTitle);
		lblTitle.setText(R.string.screen_title_zingid);
		
		TextView lblBack = view.findViewById(R.id.tvBack);
		lblBack.setText(R.string.button_back);
		
		txtAccount = view.findViewById(R.id.txtAccount);
		txtAccount.setHint(R.string.hint_enter_accout);
		// The key "ZingUserName" must match the one used wherever the account name is saved. When
		// nothing is stored, the field keeps its hint and the password stays blank.
		String latestZingID = Utils.loadString("ZingUserName");
		if(latestZingID != null) {
			txtAccount.setText(latestZingID);
		}
		
		txtPass = view.findViewById(R.id.txtPassword);
		txtPass.setHint(R.string.hint_enter_password);
	}

    /**
     * Called only with both strings non-empty, after the hub has been shown.
     */
    public static interface ZingLoginViewControllerListener {
        void login(String account, String pass);
    }
}
