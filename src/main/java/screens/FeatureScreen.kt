/*
 * Marks feature screens as ScreenProvider types and adds no members of its own.
 */
package screens

import providers.ScreenProvider

interface FeatureScreen : ScreenProvider
