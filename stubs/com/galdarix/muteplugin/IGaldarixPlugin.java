package com.galdarix.muteplugin;

/**
 * Stand-in for the service interface of the separate plugin app. Only its name is used here, as
 * the action that the plugin's services answer.
 */
public interface IGaldarixPlugin
{
}
