/*
 * The names InitClickRunnable gives the details screen's control handlers, joined to the split
 * classes that hold them, in its order: back to portrait, sound, definition, playback (storage
 * check first), orientation, show the pan/tilt pad, the pad's touches, hide the pad, intercom,
 * end the intercom, snapshot, record. Each is built with the runnable, the InitClickHandler
 * through which it reaches the screen.
 */
package com.valmevio.smartlife.camera.activity

typealias InitClickHandler = InitClickRunnable

typealias InitClickItem1 = ResetToPortraitAction
typealias InitClickItem2 = StartOrStopAudioAction
typealias InitClickItem3 = DefinitionAction
typealias InitClickItem4 = StorageCheckAction
typealias InitClickItem5 = ToggleOrientationAction
typealias InitClickItem6 = ShowPtzAction
typealias InitClickItem7 = HolderTouchListener
typealias InitClickItem8 = HidePtzAction
typealias InitClickItem9 = IntercomAction
typealias InitClickItem10 = StopIntercomAction
typealias InitClickItem11 = SnapshotAction
typealias InitClickItem12 = RecordAction
