// Shared page script. The app calls window.nativeHook through javascript: URLs; the token is
// kept in a variable and the state is shown in the element with id "state".
(function () {
  var token = null, user = null, online = true;
  function show() {
    var el = document.getElementById('state');
    if (!el) return;
    el.textContent = (token ? 'Signed in as ' + (user && user.email) + ' (token ' + token + ')' : 'Signed out')
        + (online ? '' : ' - offline');
  }
  window.nativeHook = {
    logout: function () { token = null; user = null; show(); },
    receiveToken: function (t, u) { token = t; user = u || null; show(); },
    networkReachabilityChanged: function (isOnline) { online = !!isOnline; show(); },
    getToken: function () { return token; }
  };
  window.param = function (name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : null;
  };
  // Links with data-abs get the encoded absolute URL of that server path appended to their href.
  document.addEventListener('DOMContentLoaded', function () {
    Array.prototype.forEach.call(document.querySelectorAll('a[data-abs]'), function (a) {
      a.href = a.getAttribute('href') + encodeURIComponent(location.origin + '/' + a.getAttribute('data-abs'));
    });
    show();
  });
})();
