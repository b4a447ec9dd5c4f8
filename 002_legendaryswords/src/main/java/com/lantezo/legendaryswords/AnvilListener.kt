package com.lantezo.legendaryswords

import org.bukkit.NamespacedKey
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.PrepareAnvilEvent
import org.bukkit.persistence.PersistentDataType

class AnvilListener(private val plugin: LegendarySwords) : Listener {

    @EventHandler
    fun onPrepareAnvil(event: PrepareAnvilEvent) {
        val item1 = event.inventory.firstItem
        val item2 = event.inventory.secondItem

        val legendarySwordKey = NamespacedKey(plugin, "legendary_sword")

        val isLegendarySword1 = item1?.itemMeta?.persistentDataContainer?.has(legendarySwordKey, PersistentDataType.STRING) == true
        val isLegendarySword2 = item2?.itemMeta?.persistentDataContainer?.has(legendarySwordKey, PersistentDataType.STRING) == true

        // If either of the items in the anvil is a legendary sword, prevent the upgrade.
        if (isLegendarySword1 || isLegendarySword2) {
            event.result = null
            // Set a high repair cost
            event.inventory.repairCost = 40
        }
    }
}
