/*
 * Supplies every ViewModel requested through ViewModelProvider by passing its Java class to
 * ViewModelCreator.INSTANCE and casting the result to T.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return ViewModelCreator.INSTANCE.createViewModel(modelClass.java) as T
    }
}
