/*
 * Edits an alarm's challenge and challenge text, loading state from the challenges factories keyed
 * by editionType and, for the secondary one, alarmId. Both setters use updateAlarmAndInstances
 * rather than updateAlarm, so each change is written to the alarm and to every instance the call
 * hands over.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import J9.e_2
import factories.ChallengesPrimaryStateFactory
import factories.ChallengesSecondaryStateFactory
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.model.entity.Alarm

class EditAlarmChallengesViewModel(
    savedStateHandle: SavedStateHandle, application: WakeMeUpApplication) :
    EditAlarmBaseViewModel(savedStateHandle, application) {

    override fun createPrimaryLoader(): e_2<Alarm?> {
        return ChallengesPrimaryStateFactory(application).create(editionType)
    }

    override fun createSecondaryLoader(): e_2<List<Alarm>> {
        return ChallengesSecondaryStateFactory(application, alarmDao).create(alarmId, editionType)
    }

    fun setChallenges(challenges: Challenges) {
        // With an empty instances list only the alarm itself changes; the same Challenges object
        // is assigned to the alarm and to each instance, not a separate copy per instance.
        updateAlarmAndInstances(isEverRescheduled = false) { alarm, instances ->
            alarm.challenge = challenges
            // We set this challenge for the alarm's instances, too.
            for(instance in instances) {
                instance.challenge = challenges
            }
            true

        }
    }

    fun setChallengeText(texte: String) {
        // Mirrors setChallenges: the same text goes to the alarm and to every instance in one
        // update.
        updateAlarmAndInstances(isEverRescheduled = false) { alarm, instances ->
            alarm.challengeText = texte
            // We set this challenge text for the alarm's instances, too.
            for(instance in instances) {
                instance.challengeText = texte
            }
            true

        }
    }
}
