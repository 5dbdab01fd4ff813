/*
 * Ad dialog cancel handler: dismisses it and clears MainActivity's repeat-click flag.
 */
package com.pelrolor.govpn

class DisShowAdListener(private val dialog: AdsDialog) : AdsDialog.onCancelClickListener {
    override fun OnClick() {
        dialog.dismiss()
        MainActivity.ivConnectRepeatClick=false
    }

}
