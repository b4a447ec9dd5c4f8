// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.attribute;

public record AttributeInstance(double value) { }
