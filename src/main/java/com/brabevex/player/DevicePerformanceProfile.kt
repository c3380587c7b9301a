/*
 * Two device tiers, NORMAL and LOW_RESOURCE; no behavior is attached here.
 */
package com.brabevex.player

enum class DevicePerformanceProfile {
    NORMAL,
    LOW_RESOURCE
}
