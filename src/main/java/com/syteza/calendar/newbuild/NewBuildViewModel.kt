/*
 * Holds state shared by the editing pages of one activity: a title as LiveData that starts empty,
 * and a selected index kept in a plain field that callers read and write directly.
 */
package com.syteza.calendar.newbuild

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syteza.calendar.selectcalendars.AccountLabelManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util2.Logger

class NewBuildViewModel (application: Application) : AndroidViewModel(application) {
    private val mutableTitle = MutableLiveData<String>().apply {
        value = ""
    }
    private var selectedIndex = 0

    fun getSeletedPosition(): Int = selectedIndex

    fun setSeletedPosition(position: Int) {
        selectedIndex = position
    }

    val title: LiveData<String> = mutableTitle

    fun checkLocalAccount() {
        // insert the local account off the main thread
        viewModelScope.launch(Dispatchers.IO) {
            AccountLabelManager.addLocalAccount(getApplication())
            Logger.info("NewBuildViewModel", "local account inserted")
        }
    }

    fun setTitle(titlestr:String){
        // Assigning value notifies observers at once and must happen on the main thread.
        mutableTitle.value=titlestr
    }

    companion object
}
