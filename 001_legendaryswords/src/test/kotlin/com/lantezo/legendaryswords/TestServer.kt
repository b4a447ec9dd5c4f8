package com.lantezo.legendaryswords

import java.io.File
import java.nio.file.Files
import org.bukkit.Server
import org.bukkit.inventory.ItemStack

/** A stand-in server in its own folder, with this part loaded from its plugin.yml as a server loads it. */
fun startServer(root: File = Files.createTempDirectory("server").toFile()): Server =
    Server(root).also { it.loadPlugin(File("target/classes")) }

/** The 3x3 grid that the recipe of this sword asks for, row by row. */
fun Server.grid(sword: String): Array<ItemStack?> {
    // Recipe keys are the sword name plus _recipe, and first throws if no recipe matches.
    val recipe = recipes.first { it.key.key == "${sword}_recipe" }
    // i / 3 is the row and i % 3 the column, so index 5 is row 1, column 2; blank shape cells give
    // null.
    return Array(9) { i -> recipe.ingredientMap[recipe.shape[i / 3][i % 3]]?.let { ItemStack(it) } }
}
