package com.lantezo.legendaryswords

import java.io.File
import java.nio.file.Files
import org.bukkit.Location
import org.bukkit.NamespacedKey
import org.bukkit.Server
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

/** A stand-in server in its own folder, with this part loaded from its plugin.yml as a server loads it. */
fun startServer(root: File = Files.createTempDirectory("server").toFile()): Server =
    Server(root).also { it.loadPlugin(File("target/classes")) }

/** The 3x3 grid that the recipe of this sword asks for, row by row. */
fun Server.grid(sword: String): Array<ItemStack?> {
    // Recipe keys are the sword name plus _recipe, and first throws if no recipe matches.
    val recipe = recipes.first { it.key.key == "${sword}_recipe" }
    // i / 3 is the row and i % 3 the column; blank shape cells give null.
    return Array(9) { i -> recipe.ingredientMap[recipe.shape[i / 3][i % 3]]?.let { ItemStack(it) } }
}

/**
 * Gives null when the item carries no legendary_sword tag.
 */
fun ItemStack.swordKey(): String? =
    itemMeta.persistentDataContainer.get(NamespacedKey("legendaryswords", "legendary_sword"), PersistentDataType.STRING)

/** A sneaking player at 0.5, 0, 0.5 looking toward +z with this item in the main hand. */
fun Server.wielder(item: ItemStack, name: String = "Alex", x: Double = 0.5): Player = join(name).apply {
    // Yaw 0 faces +z, so mobs placed at growing z are straight ahead.
    teleport(Location(world, x, 0.0, 0.5))
    inventory.setItemInMainHand(item)
    isSneaking = true
}

fun Server.mob(x: Double, z: Double, y: Double = 0.0, type: EntityType = EntityType.ZOMBIE): LivingEntity =
    world.spawnEntity(Location(world, x, y, z), type)
