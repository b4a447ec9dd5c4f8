// Stand-in for a Paper server (see README.md): it loads a plugin from its plugin.yml, runs its events and its
// scheduled tasks on ticks, and carries out what players do (join, craft, use an anvil) and splash potions.
// It is not a Minecraft: no physics, no rendering, no network.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World(this);
    private final List<Player> players = new ArrayList<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitRunnable> scheduled = new ArrayList<>();
    private long currentTick;

    /** A server whose plugins keep their data under root/plugins. */
    public Server(File root) {
        this.root = root;
    }

    /** Starts a plugin jar, ticks 20 times a second until "stop" is typed or the input ends, then stops it. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        Server server = new Server(new File("."));
        server.loadPlugin(new File(args[0]));
        AtomicBoolean stop = new AtomicBoolean();
        Thread console = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine() && !in.nextLine().trim().equals("stop")) { }
            stop.set(true);
        });
        console.setDaemon(true);
        console.start();
        while (!stop.get()) {
            server.tick();
            Thread.sleep(50);
        }
        server.shutdown();
    }

    /** Loads the plugin in a jar or classes folder from its plugin.yml, and enables it. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plugin. */
    public void shutdown() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    /** One tick: the tasks that are due, then every entity. */
    public void tick() {
        currentTick++;
        for (BukkitRunnable task : new ArrayList<>(scheduled)) {
            if (scheduled.contains(task)) task.runIfDue(currentTick);
        }
        for (Entity entity : new ArrayList<>(world.getEntities())) {
            if (!entity.isDead()) entity.tick();
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public List<BukkitRunnable> getScheduled() {
        return scheduled;
    }

    /** A player joins, with the offline-mode UUID of its name, at the world's spawn. */
    public Player join(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = new Player(uuid, new Location(world, 0.5, 0, 0.5));
        players.add(player);
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return players;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    public void addRecipe(ShapedRecipe recipe) {
        recipes.add(recipe);
    }

    public List<ShapedRecipe> getRecipes() {
        return recipes;
    }

    /**
     * A player lays a 3x3 grid (row by row) in a crafting table and takes the result: the item taken, or null
     * where the grid yields nothing or taking it is cancelled.
     */
    public ItemStack craft(Player player, ItemStack... matrix) {
        CraftingInventory inventory = new CraftingInventory(matrix);
        for (ShapedRecipe recipe : recipes) {
            boolean matches = true;
            for (int i = 0; i < 9; i++) {
                Material wanted = recipe.getIngredientMap().get(recipe.getShape()[i / 3].charAt(i % 3));
                matches &= wanted == (matrix[i] == null ? null : matrix[i].getType());
            }
            if (matches) {
                inventory.setResult(recipe.getResult());
                break;
            }
        }
        pluginManager.callEvent(new PrepareItemCraftEvent(inventory, new InventoryView(player)));
        ItemStack result = inventory.getResult();
        if (result == null) return null;
        CraftItemEvent take = new CraftItemEvent(result, player);
        pluginManager.callEvent(take);
        if (take.isCancelled()) return null;
        Arrays.fill(matrix, null);
        player.getInventory().addItem(result);
        return result;
    }

    /** Two items put in an anvil: the anvil shows what PrepareAnvilEvent leaves of the plain result. */
    public AnvilInventory anvil(ItemStack first, ItemStack second) {
        AnvilInventory inventory = new AnvilInventory(first, second);
        PrepareAnvilEvent event = new PrepareAnvilEvent(inventory, first.clone());
        pluginManager.callEvent(event);
        inventory.setResult(event.getResult());
        return inventory;
    }

    /** A splash potion hits these entities: each whose intensity stays above 0 gets its effects. */
    public void splashPotion(ThrownPotion potion, Collection<LivingEntity> hit) {
        PotionSplashEvent event = new PotionSplashEvent(potion, hit);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        for (LivingEntity entity : hit) {
            if (event.getIntensity(entity) > 0) potion.effects().forEach(entity::addPotionEffect);
        }
    }
}
