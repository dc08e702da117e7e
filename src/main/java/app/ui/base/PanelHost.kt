/*
 * Sets the contract a page implements: the host builds views through inflateView or
 * attachFragment, then drives onCreate, handleIntent, attach, hide, detach and onDestroy, and
 * reads the built root through getContainer.
 */
package app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment

interface PanelHost {

     fun getContainer() : ViewGroup

     fun onCreate(savedInstanceState: Bundle?)

     fun onDestroy()

     fun handleIntent(intent: Intent)

     fun inflateView(context: Context, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

     fun attachFragment(fragment: Fragment, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

     fun attach()
     fun hide()
     fun detach()
}
