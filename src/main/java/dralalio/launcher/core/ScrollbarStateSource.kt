/*
 * Publishes the section labels as LiveData, and marks the scrollbar hidden exactly when the list
 * of sections is empty.
 */
package dralalio.launcher.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The scrollbar's section entries and whether it is hidden.
 */
class ScrollbarStateSource {
    private val entries = MutableLiveData<List<String>>(emptyList())
    private val hidden = MutableLiveData(false)

    fun entries(): LiveData<List<String>> = entries

    fun hidden(): LiveData<Boolean> = hidden

    fun publish(sections: List<String>) {
        // Setting value needs the main thread; both values change together on each publish.
        entries.value = sections
        hidden.value = sections.isEmpty()
    }
}
