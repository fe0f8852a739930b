package app.account

import app.api.AppUrls
import app.ui.binding.ButtonCheckBinding
import android.os.Bundle
import android.view.View
import com.lanrodex.activities.LogoutActivity
import com.lanrodex.booxylibrary.connection.Request
import com.lanrodex.booxylibrary.connection.Response
import com.lanrodex.booxylibrary.ui.widget.Toast
import com.lanrodex.entities.ResponseObject
import com.lanrodex.ui.dialog.ConfirmDialog
import app.api.BaseFragment

/**
 * Settings screen for deleting the account: a ticked checkbox and then a confirmation dialog lead
 * to the delete request, and the reply is passed to DeleteAccountResponseHandler.
 */
class DeleteAccountFragment : BaseSettingsFragment() {

    /**
     * Set in markViewCreated and cleared in onDestroyView, so it is only non-null while the view
     * exists.
     */
    private var binding: ButtonCheckBinding? = null

    private fun showConfirmDialog(confirmAction: () -> Unit) {
        val dialog = ConfirmDialog()
        dialog.setMessage(getString(R.string.confirm_delete_account_message))
        // Cancelling does nothing; only onConfirm runs the supplied action.
        dialog.setConfirmDialogListener(object : ConfirmDialog.ConfirmDialogListener {
            override fun onConfirm() {
                confirmAction.invoke()
            }

            override fun onCancel() {
            }
        })
        dialog.show(childFragmentManager)
    }

    private fun deleteAccount() {
        // The progress shown here is hidden again in the handler's onFinished.
        showProgress()
        sendRequest(Request(AppUrls.apiBaseUrl.plus("/Account/Delete")))
    }

    private fun getBinding(): ButtonCheckBinding {
        // Throws a NullPointerException if called before markViewCreated or after onDestroyView.
        return binding!!
    }

    private fun onDeleteClicked(view: View) {
        // Deletion is only offered once the confirmation checkbox is ticked
        if (getBinding().optionCheckBox.isChecked) {
            showConfirmDialog { onConfirmed() }
        }
    }

    private fun onConfirmed() {
        deleteAccount()
    }

    override fun markViewCreated(savedInstanceState: Bundle?) {
        super.markViewCreated(savedInstanceState)
        // The binding must be inflated before setContentView and the click listener use
        // getBinding.
        binding = ButtonCheckBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        getBinding().actionButton.setOnClickListener { view ->
            onDeleteClicked(
                view
            )
        }
    }

    override fun onResponse(response: Response) {
        super.onResponse(response)
        // Each reply gets a new handler, which picks the outcome callbacks below.
        DeleteAccountResponseHandler(response).process()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference means the destroyed view hierarchy is no longer held by the
        // fragment.
        binding = null
    }

    private inner class DeleteAccountResponseHandler(response: Response) :
        BaseFragment.BaseResponseHandler(response) {
        override fun onRetry() {
            super.onRetry()
            // Each outcome callback calls its base method first, then shows its own warning toast.
            Toast.makeWarningText(context, R.string.delete_account_delete_account_request_failed_message).show()
        }

        override fun onFinished() {
            super.onFinished()
            hideProgress()
        }

        override fun onSuccessNotice() {
            super.onSuccessNotice()
            Toast.makeWarningText(context, R.string.delete_account_delete_account_request_success_message).show()
        }

        override fun onPartialSuccess() {
            super.onPartialSuccess()
            Toast.makeWarningText(context, R.string.delete_account_delete_account_request_waiting_success_message).show()
        }

        override fun handleResponse(responseObject: ResponseObject) {
            super.handleResponse(responseObject)
            // After the base handling, the user is sent to LogoutActivity.
            LogoutActivity.start(activityInstance)
        }
    }

}
