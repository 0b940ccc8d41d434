// Stand-in for the Piwik PRO tracker (pro.piwik.sdk, not served by a registry here): the analytics
// service is not here, so a tracker sends nothing.
package pro.piwik.sdk

class Tracker
