/*
 * Receives the DndSetting that DndSettingObserver.observe works out on each call.
 */
package dnd

interface DndSettingListener {
    fun onDndSettingChanged(dndSetting: DndSetting)
}
