/* Static resource of the stand-in for the bank's server (served for a cache update).
   Glue between the page and the app's JavaScript bridge (window.TradingHelper). */
var gbs = {
  bridge: function () { return window.TradingHelper || null; },
  send: function (kind, payload) {
    var b = gbs.bridge();
    if (b) { b.onCustomEvent(kind, payload || null); }
  },
  loaded: function () {
    var b = gbs.bridge();
    if (b) { b.onLoad(document.title); }
  }
};
window.changePageApp = function (pageId) { document.getElementById('page').textContent = pageId; };
window.setAndroid = function (info) { window.androidInfo = info; };
var PageManager = { backFromApp: function () { gbs.send('BACKLOGOUT'); } };
var globals = { restorePlatform: function () { gbs.loaded(); } };
var InputDate = { dpCaller: null };
